/*
 * Builds the localised text shown in tooltips, where every label goes through
 * Component.translatable(...).getString(). describe joins the trigger, shape and action clause
 * with arrows, and the action clause joins each step's description with commas. badges adds a
 * badge only for tunings set explicitly on the ability, reads them through the clamping getter,
 * and skips those at their neutral value. Numbers pass through trim, so whole values print without
 * ".0".
 */
package com.galletor.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Turns an ability into the plain-language sentence the item tooltip shows:
 * trigger, shape and actions joined by arrows.
 */
public final class AbilityPhrase {

    private static final String ARROW = " → ";

    private AbilityPhrase() {}

    /** The full sentence for an ability. */
    public static String describe(Ability ability) {
        return translate(ability.trigger().translationKey())
                + ARROW + translate(ability.shape().translationKey())
                + ARROW + actions(ability);
    }

    /** Just the action clause, joined by commas. */
    public static String actions(Ability ability) {
        // An ability with no actions ends its sentence with the translated "nothing" phrase rather
        // than an empty clause.
        if (ability.actions().isEmpty()) return translate("galletor.phrase.nothing");

        StringBuilder sb = new StringBuilder();
        for (ActionStep step : ability.actions()) {
            if (!sb.isEmpty()) sb.append(", ");
            sb.append(describeStep(step));
        }
        return sb.toString();
    }

    /** One action with its numbers, e.g. "ignite 4s" or "knockback 1.5". */
    public static String describeStep(ActionStep step) {
        Action action = step.action();
        StringBuilder sb = new StringBuilder(translate(action.translationKey()));
        // The parts are appended in order: power, then whole seconds, then the argument in
        // brackets when it is not empty; e.g. power 2.0, duration 4 and argument "minecraft:blaze"
        // give "name 2 4s (blaze)".
        if (action.usesPower()) sb.append(' ').append(trim(step.power()));
        if (action.usesDuration()) sb.append(' ').append(step.duration()).append('s');
        if (action.usesArgument() && !step.argument().isEmpty()) {
            sb.append(" (").append(shortId(step.argument())).append(')');
        }
        return sb.toString();
    }

    /** Compact tuning badges shown after the sentence, e.g. "25%", "3s". */
    public static List<String> badges(Ability ability) {
        List<String> badges = new ArrayList<>();
        // CHANCE 0.25 gives "25%", and a chance of 1.0 shows nothing; RADIUS shows only for shapes
        // that use a radius; FORCE shows only when it is not 1.0, e.g. 2.0 gives "x2".
        if (ability.hasTuning(Tuning.CHANCE) && ability.tuning(Tuning.CHANCE) < 1.0) {
            badges.add(Math.round(ability.tuning(Tuning.CHANCE) * 100) + "%");
        }
        if (ability.hasTuning(Tuning.COOLDOWN) && ability.tuning(Tuning.COOLDOWN) > 0) {
            badges.add(trim(ability.tuning(Tuning.COOLDOWN)) + "s");
        }
        if (ability.hasTuning(Tuning.RADIUS) && ability.shape().usesRadius()) {
            badges.add("r" + trim(ability.tuning(Tuning.RADIUS)));
        }
        if (ability.hasTuning(Tuning.FORCE) && ability.tuning(Tuning.FORCE) != 1.0) {
            badges.add("x" + trim(ability.tuning(Tuning.FORCE)));
        }
        if (ability.hasTuning(Tuning.WEAR) && ability.tuning(Tuning.WEAR) > 0) {
            // WEAR takes a leading minus and a translated suffix, TOLL takes only the suffix, and
            // GROWTH shows a label with no number.
            badges.add("-" + trim(ability.tuning(Tuning.WEAR)) + translate("galletor.phrase.wear"));
        }
        if (ability.hasTuning(Tuning.TOLL) && ability.tuning(Tuning.TOLL) > 0) {
            badges.add(trim(ability.tuning(Tuning.TOLL)) + translate("galletor.phrase.toll"));
        }
        if (ability.hasTuning(Tuning.GROWTH) && ability.tuning(Tuning.GROWTH) > 0) {
            badges.add(translate("galletor.phrase.growth"));
        }
        return badges;
    }

    /** "minecraft:blaze" → "blaze". */
    private static String shortId(String id) {
        // Only the first colon splits the id; an id without a colon is returned whole.
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(colon + 1);
    }

    /** "4.0" → "4", "1.5" → "1.5". */
    private static String trim(double value) {
        // Infinity is excluded because floor(infinity) equals infinity; NaN fails the equality
        // test and falls through to String.valueOf, so 3.0 gives "3" and 2.5 gives "2.5".
        return value == Math.floor(value) && !Double.isInfinite(value)
                ? String.valueOf((long) value)
                : String.valueOf(value);
    }

    private static String translate(String key) {
        return Component.translatable(key).getString();
    }
}
