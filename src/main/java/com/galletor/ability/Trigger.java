/*
 * Lists the events that can fire an ability, each with a lowercase id and a translation key built
 * from it; byId turns an id back into its constant and returns null for an unknown id.
 */
package com.galletor.ability;

import java.util.Locale;

/**
 * The event that fires an ability.
 */
public enum Trigger {

    ON_HIT,
    USE,
    SNEAK_USE,
    ON_MINE,
    ON_HURT,
    ON_KILL,
    WHILE_HELD;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.trigger." + id();
    }

    public static Trigger byId(String id) {
        for (Trigger trigger : values()) {
            if (trigger.id().equals(id)) {
                return trigger;
            }
        }
        return null;
    }
}
