package com.galletor.ability;

import java.util.Locale;

/**
 * How an ability's effect is delivered (what it touches and how it travels).
 */
public enum Shape {

    HOLDER(false),
    TARGET(false),
    ORB(true),
    BEAM(true),
    AURA(true),
    BLAST(true),
    VEIN(true),
    CHAIN(true);

    private final boolean usesRadius;

    Shape(boolean usesRadius) {
        this.usesRadius = usesRadius;
    }

    /** Does this shape read the {@link Tuning#RADIUS} slot? */
    public boolean usesRadius() {
        return usesRadius;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.shape." + id();
    }

    public static Shape byId(String id) {
        for (Shape shape : values()) {
            if (shape.id().equals(id)) {
                return shape;
            }
        }
        return null;
    }
}
