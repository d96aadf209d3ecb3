/*
 * Holds one item's particle aura as a mutable object whose setters normalize every input: blank
 * particle ids and null patterns fall back to defaults, density, radius and speed are clamped to
 * the public bounds, and colors are cut to 24 bits. toTag writes every field, adding the sounds
 * list only when it is nonempty. fromTag reads values back through the same setters, so loaded
 * data is normalized too and missing keys keep the field defaults. copy builds an independent
 * instance by that round trip.
 */
package com.galletor.visual;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * An item's particle aura: a particle id, a shaping {@link AuraPattern}, density/color/radius/speed
 * shaping under clamps, the three visibility conditions (held/worn/dropped), and an optional
 * ambient sound set. Serializes to and from a compound tag.
 */
public final class Aura {

    /**
     * Inclusive bounds applied by the density, radius and speed setters; fromTag calls those
     * setters, so out-of-range stored values are clamped on load too.
     */
    public static final int MIN_DENSITY = 1;
    public static final int MAX_DENSITY = 12;
    public static final double MIN_RADIUS = 0.2;
    public static final double MAX_RADIUS = 3.0;
    public static final double MIN_SPEED = 0.0;
    public static final double MAX_SPEED = 2.0;
    /** Color value that means "keep the particle's own color". */
    public static final int NO_COLOR = -1;
    /** Particle used when none is set. */
    public static final String DEFAULT_PARTICLE = "galletor:mote";

    /**
     * These initial values are also what fromTag keeps when keys are absent: halo pattern, density
     * 6, no color, radius 0.9, speed 1.0, shown when held or dropped but not worn, and no sounds.
     */
    private String particle = DEFAULT_PARTICLE;
    private AuraPattern pattern = AuraPattern.HALO;
    private int density = 6;
    private int color = NO_COLOR;
    private double radius = 0.9; // blocks
    private double speed = 1.0;
    private boolean held = true;
    private boolean worn;
    private boolean dropped = true;
    private final EnumSet<AuraSound> sounds = EnumSet.noneOf(AuraSound.class);

    public String particle() {
        return particle;
    }

    /** Sets the particle type id, falling back to the default when blank. */
    public void particle(String id) {
        // Surrounding whitespace is trimmed, so " minecraft:flame " is stored as
        // "minecraft:flame".
        this.particle = (id == null || id.isBlank()) ? DEFAULT_PARTICLE : id.trim();
    }

    public AuraPattern pattern() {
        return pattern;
    }

    public void pattern(AuraPattern p) {
        this.pattern = p == null ? AuraPattern.HALO : p;
    }

    public int density() {
        return density;
    }

    public void density(int d) {
        // For example 20 becomes 12 and 0 becomes 1.
        this.density = Math.max(MIN_DENSITY, Math.min(MAX_DENSITY, d));
    }

    public int color() {
        return color;
    }

    /** {@link #NO_COLOR} keeps the particle's own color. */
    public void color(int rgb) {
        // The mask drops any alpha byte, so 0xFF112233 stores 0x112233; -1 is tested first because
        // masking it would give 0xFFFFFF, plain white, which must stay distinct from the no-color
        // marker.
        this.color = rgb == NO_COLOR ? NO_COLOR : (rgb & 0x00FF_FFFF);
    }

    public double radius() {
        return radius;
    }

    public void radius(double r) {
        // For example 5.0 becomes 3.0 and 0.05 becomes 0.2 blocks.
        this.radius = clamp(r, MIN_RADIUS, MAX_RADIUS);
    }

    public double speed() {
        return speed;
    }

    public void speed(double s) {
        // Negative speeds become 0.0 and anything above 2.0 becomes 2.0.
        this.speed = clamp(s, MIN_SPEED, MAX_SPEED);
    }

    public boolean held() {
        return held;
    }

    public void held(boolean v) {
        this.held = v;
    }

    public boolean worn() {
        return worn;
    }

    public void worn(boolean v) {
        this.worn = v;
    }

    public boolean dropped() {
        return dropped;
    }

    public void dropped(boolean v) {
        this.dropped = v;
    }

    public Set<AuraSound> sounds() {
        // Returns the live set, so callers that add or remove through it change this aura
        // directly.
        return sounds;
    }

    public boolean sounds(AuraSound sound) {
        return sounds.contains(sound);
    }

    public void sound(AuraSound sound, boolean on) {
        if (on) {
            sounds.add(sound);
        } else {
            sounds.remove(sound);
        }
    }

    /** True when any visibility condition is set. */
    public boolean visible() {
        return held || worn || dropped;
    }

    /** Serializes the aura to a compound tag. */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("particle", particle);
        tag.putString("pattern", pattern.id());
        tag.putInt("density", density);
        tag.putInt("color", color);
        tag.putDouble("radius", radius);
        tag.putDouble("speed", speed);
        tag.putBoolean("held", held);
        tag.putBoolean("worn", worn);
        tag.putBoolean("dropped", dropped);
        // An empty sound set writes no sounds key; fromTag reads a missing list as empty, so both
        // load the same way.
        if (!sounds.isEmpty()) {
            ListTag list = new ListTag();
            for (AuraSound s : sounds) {
                list.add(StringTag.valueOf(s.id()));
            }
            tag.put("sounds", list);
        }
        return tag;
    }

    /** Rebuilds from the aura compound; absent fields keep their defaults. */
    public static Aura fromTag(CompoundTag tag) {
        Aura aura = new Aura();
        // A missing particle key reads as a blank string, which the setter replaces with the
        // default particle.
        aura.particle(tag.getString("particle"));
        // Unknown or missing pattern ids give null, leaving the halo default.
        AuraPattern p = AuraPattern.byId(tag.getString("pattern"));
        if (p != null) aura.pattern(p);
        if (tag.contains("density")) aura.density(tag.getInt("density"));
        if (tag.contains("color")) aura.color(tag.getInt("color"));
        if (tag.contains("radius")) aura.radius(tag.getDouble("radius"));
        if (tag.contains("speed")) aura.speed(tag.getDouble("speed"));
        // held and dropped count as true when their keys are absent, while worn reads false,
        // matching each field's default.
        aura.held(!tag.contains("held") || tag.getBoolean("held"));
        aura.worn(tag.getBoolean("worn"));
        aura.dropped(!tag.contains("dropped") || tag.getBoolean("dropped"));
        ListTag list = tag.getList("sounds", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            // Unknown sound ids are skipped rather than failing the load.
            AuraSound sound = AuraSound.byId(list.getString(i));
            if (sound != null) aura.sound(sound, true);
        }
        return aura;
    }

    public Aura copy() {
        // The round trip builds a new sound set and reapplies every setter, so the copy shares no
        // mutable state with this aura.
        return fromTag(toTag());
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
