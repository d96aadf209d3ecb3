package com.galletor.visual;

import java.util.Locale;

/**
 * How the aura arranges its particles in space.
 *
 * <p>Patterns marked {@link #holderAnchored()} place particles relative to the holder
 * instead of the item.
 */
public enum AuraPattern {
    /** Flat ring that orbits about the up axis. */
    HALO(false),
    /** Tilted ellipse that orbits the item. */
    ORBIT(false),
    /** Drifting points inside a small volume around the item. */
    MOTES(false),
    /** Rises in a continual helix. */
    SPIRAL(false),
    /** Expanding ring bursts with empty gaps between them. */
    PULSE(false),
    /** Loose particles scattered around the item while moving. */
    TRAIL(false),
    /** Thin shell of points around the whole item. */
    VEIL(false),
    /** Two wings spreading to the sides; anchored to the holder. */
    WINGS(true),
    /** A ring at the holder's feet while moving; anchored to the holder. */
    FOOTFALL(true),
    /** Points stepping around a ring in fixed stops. */
    RUNES(false),
    /** Scattered fixed stars hovering around the item with a slow drift. */
    CONSTELLATION(false),
    /** A ring that rises and falls three times per turn. */
    RIBBON(false),
    /** A rising funnel of fast particles that widens with height. */
    TORNADO(false),
    /** Fast points chasing each other along an elongated orbit. */
    COMET(false),
    /** Corners of a rotating cube. */
    LATTICE(false),
    /** Double-beat rings that bulge and recede at a heartbeat cadence. */
    HEARTBEAT(false),
    /** A slowly rotating five-pointed star outline. */
    SIGIL(false);

    private final boolean holderAnchored;

    AuraPattern(boolean holderAnchored) {
        this.holderAnchored = holderAnchored;
    }

    public boolean holderAnchored() {
        return holderAnchored;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.aura.pattern." + id();
    }

    public String descriptionKey() {
        return "galletor.aura.pattern." + id() + ".desc";
    }

    public static AuraPattern byId(String id) {
        for (AuraPattern pattern : values()) {
            if (pattern.id().equals(id)) {
                return pattern;
            }
        }
        return null;
    }
}
