package com.galletor.ability;

import java.util.Locale;

/**
 * The named knobs an ability's shape and effects read from, each with a
 * default and a range ({@link #defaultValue()}, {@link #min()}, {@link #max()})
 * and a stable {@link #id()}.
 */
public enum Tuning {

    FORCE(1.0D, 0.1D, 5.0D),
    LINGER(1.0D, 0.1D, 10.0D),
    RADIUS(3.0D, 1.0D, 24.0D),
    CHANCE(1.0D, 0.0D, 1.0D),
    COOLDOWN(0.0D, 0.0D, 3600.0D),
    WEAR(0.0D, 0.0D, 100.0D),
    TOLL(0.0D, 0.0D, 30.0D),
    WINDUP(0.0D, 0.0D, 200.0D),
    GROWTH(0.0D, 0.0D, 2.0D);

    private final double defaultValue;
    private final double min;
    private final double max;

    Tuning(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double defaultValue() {
        return defaultValue;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    /** Clamp into the knob's own range. */
    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.tuning." + id();
    }

    public static Tuning byId(String id) {
        for (Tuning tuning : values()) {
            if (tuning.id().equals(id)) {
                return tuning;
            }
        }
        return null;
    }
}
