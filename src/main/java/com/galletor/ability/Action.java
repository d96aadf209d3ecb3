package com.galletor.ability;

import java.util.Locale;

/**
 * The fixed set of things an ability step can do.
 *
 * An {@link Ability} is a trigger plus a shape plus a short chain of these.
 */
public enum Action {

    // Act on an entity.
    DAMAGE      (Applies.ENTITY,   true,  false, false, 6.0, 0),
    HEAL        (Applies.ENTITY,   true,  false, false, 4.0, 0),
    IGNITE      (Applies.ENTITY,   false, true,  false, 0,   5),
    FREEZE      (Applies.ENTITY,   false, true,  false, 0,   5),
    SMITE       (Applies.ENTITY,   false, false, false, 0,   0),
    LAUNCH      (Applies.ENTITY,   true,  false, false, 1.5, 0),
    YANK        (Applies.ENTITY,   true,  false, false, 1.0, 0),
    ROOT        (Applies.ENTITY,   false, true,  false, 0,   4),
    MARK        (Applies.ENTITY,   false, true,  false, 0,   10),
    CLEANSE     (Applies.ENTITY,   false, false, false, 0,   0),
    NOURISH     (Applies.ENTITY,   true,  false, false, 4.0, 0),
    DOUSE       (Applies.ENTITY,   false, false, false, 0,   0),
    TRADE_PLACES(Applies.ENTITY,   false, false, false, 0,   0),
    BREW        (Applies.ENTITY,   true,  true,  true,  1.0, 10),  // argument: effect id
    SIPHON      (Applies.ENTITY,   true,  false, false, 4.0, 0),
    RUIN        (Applies.ENTITY,   true,  false, false, 15.0, 0),
    EXECUTE     (Applies.ENTITY,   true,  false, false, 20.0, 0),
    STASIS      (Applies.ENTITY,   false, true,  false, 0,   5),
    RESIZE      (Applies.ENTITY,   true,  true,  false, 0.5, 10),
    SUNDER      (Applies.ENTITY,   true,  true,  false, 8.0, 8),
    WARD        (Applies.ENTITY,   true,  true,  false, 6.0, 20),
    TETHER      (Applies.ENTITY,   true,  true,  false, 4.0, 8),
    PLUNDER     (Applies.ENTITY,   false, false, false, 0,   0),

    // Act at a position.
    BURST       (Applies.POSITION, true,  false, false, 2.0, 0),
    RECALL      (Applies.POSITION, false, false, false, 0,   0),
    SHATTER     (Applies.POSITION, true,  false, false, 1.0, 0),
    BLOOM       (Applies.POSITION, true,  false, false, 2.0, 0),
    SUMMON      (Applies.POSITION, true,  false, true,  1.0, 0),
    BUILD       (Applies.POSITION, false, false, true,  0,   0),
    LIGHT       (Applies.POSITION, false, false, false, 0,   0),
    BLINK       (Applies.POSITION, true,  false, false, 8.0, 0),
    SPARK       (Applies.POSITION, true,  false, true,  20.0, 0),
    CHIME       (Applies.POSITION, false, false, true,  0,   0),
    FIREWORK    (Applies.POSITION, false, false, false, 0,   0),
    VORTEX      (Applies.POSITION, true,  false, false, 1.5, 0),
    SHOCKWAVE        (Applies.POSITION, true, true, true, 3.0, 6),
    IMPLODE          (Applies.POSITION, true, true, true, 3.0, 6),
    PILLAR           (Applies.POSITION, true, true, true, 1.0, 8),
    DOME             (Applies.POSITION, true, true, true, 3.0, 8),
    RUNE             (Applies.POSITION, true, true, true, 2.5, 10),
    TRACE            (Applies.POSITION, false, true, true, 0,  5),
    UPHEAVAL         (Applies.POSITION, true, false, false, 1.0, 0),
    WEATHER          (Applies.POSITION, false, false, true, 0,    0),
    DAYBREAK         (Applies.POSITION, false, false, true, 0,    0),

    // More entity actions.
    CHEAT_DEATH      (Applies.ENTITY, true, false, false, 6.0, 0),
    DISARM           (Applies.ENTITY, false, false, false, 0, 0),
    HAUL            (Applies.ENTITY, false, false, false, 0, 0),

    // Act on the holder.
    BESTOW           (Applies.HOLDER, true, false, true, 1.0, 0),
    ENDOW            (Applies.HOLDER, true, false, false, 30.0, 0),
    PROCLAIM         (Applies.HOLDER, false, false, true, 0, 0),

    // Act on the item itself.
    MEND             (Applies.ITEM, true, false, false, 20.0, 0),
    CONSUME          (Applies.ITEM, true, false, false, 1.0, 0),


    // Timing of the chain, applied to the holder.

    DELAY            (Applies.HOLDER, false, true, false, 0, 1),

    ECHO             (Applies.HOLDER, true,  true, false, 1.0, 1);

    /** What an action acts on. */
    public enum Applies { ENTITY, POSITION, ITEM, HOLDER }

    private final Applies applies;

    /** Whether the power value does anything for this action. */
    private final boolean usesPower;

    /** Whether the duration value does anything for this action. */
    private final boolean usesDuration;

    /** Whether the step reads its text argument. */
    private final boolean usesArgument;

    private final double defaultPower;

    private final int defaultDuration;

    Action(Applies applies, boolean usesPower, boolean usesDuration, boolean usesArgument,
           double defaultPower, int defaultDuration) {
        this.applies = applies;
        this.usesPower = usesPower;
        this.usesDuration = usesDuration;
        this.usesArgument = usesArgument;
        this.defaultPower = defaultPower;
        this.defaultDuration = defaultDuration;
    }

    public Applies applies() {
        return applies;
    }

    public boolean usesPower() {
        return usesPower;
    }

    public boolean usesDuration() {
        return usesDuration;
    }

    public boolean usesArgument() {
        return usesArgument;
    }

    /** The power a fresh step starts with, and the fallback when a stored step has none. */
    public double defaultPower() {
        return defaultPower;
    }

    /** See {@link #defaultPower()}. */
    public int defaultDuration() {
        return defaultDuration;
    }

    /** The lowercase name, used as the stored id instead of the ordinal. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.action." + id();
    }

    public String descriptionKey() {
        return "galletor.action." + id() + ".desc";
    }

    public String powerKey() {
        return "galletor.action." + id() + ".power";
    }

    public String durationKey() {
        return "galletor.action." + id() + ".duration";
    }

    public static Action byId(String id) {
        for (Action action : values()) {
            if (action.id().equals(id)) return action;
        }
        return null;
    }
}
