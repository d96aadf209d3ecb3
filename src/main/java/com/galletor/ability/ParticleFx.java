package com.galletor.ability;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Draws particle shapes as a series of frames, the first at once and the rest
 * {@link #FRAME_GAP} ticks apart.
 */
public final class ParticleFx {

    private ParticleFx() {}

    /** Points a single frame may draw. Multiplied by frame count, this is the real cost. */
    private static final int MAX_POINTS = 24;

    /** Most frames any shape is spread across. */
    private static final int MAX_FRAMES = 12;

    /** Ticks between frames. */
    private static final int FRAME_GAP = 2;

    /** A ring growing outwards from the centre. */
    public static void shockwave(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int frames) {
        int total = frames(frames);
        for (int i = 0; i < total; i++) {
            double grown = radius * (i + 1) / total;
            schedule(level, i, () -> ring(level, center, particle, grown, 0.05));
        }
    }

    /** A ring shrinking from the rim towards the centre. */
    public static void implode(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int frames) {
        int total = frames(frames);
        for (int i = 0; i < total; i++) {
            double shrunk = radius * (total - i) / total;
            schedule(level, i, () -> ring(level, center, particle, shrunk, 0.05));
        }
    }

    /** A column rising out of the ground: `frames` rings climbing by
     *{@link #RISE} each. */
    public static void pillar(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int frames) {
        int total = frames(frames);
        for (int i = 0; i < total; i++) {
            double y = i * RISE;
            schedule(level, i, () -> ring(level, center.add(0, y, 0), particle, radius * 0.4, 0.02));
        }
    }

    /** A hemisphere: stacked rings whose radius follows the circle's outline
     * (sqrt(1-t^2)). */
    public static void dome(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int frames) {
        int total = frames(frames);
        for (int i = 0; i < total; i++) {
            double t = (i + 0.5) / total;
            double y = radius * t;
            double ringRadius = radius * Math.sqrt(Math.max(0, 1 - t * t));
            schedule(level, i, () -> ring(level, center.add(0, y, 0), particle, ringRadius, 0.0));
        }
    }

    /** A circle drawn arc by arc plus one segment of a five-point star per frame. */
    public static void rune(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, int frames) {
        int total = frames(frames);
        int starPoints = 5;
        for (int i = 0; i < total; i++) {
            double phase = i * 0.3;
            int segment = i;
            schedule(level, i, () -> {
                // Each frame draws the next arc of the circle, turned by the frame's phase.
                int ringPoints = Math.max(2, MAX_POINTS / 2);
                for (int p = 0; p < ringPoints; p++) {
                    double angle = phase + (segment * ringPoints + p) * (2 * Math.PI / (total * ringPoints));
                    point(level, center.x + Math.cos(angle) * radius,
                            center.y + 0.1, center.z + Math.sin(angle) * radius, particle, 0);
                }
                double a1 = phase + ((segment % starPoints) * 2) * (2 * Math.PI / starPoints);
                double a2 = phase + (((segment % starPoints) + 1) * 2) * (2 * Math.PI / starPoints);
                double x1 = Math.cos(a1) * radius * 0.8;
                double z1 = Math.sin(a1) * radius * 0.8;
                double x2 = Math.cos(a2) * radius * 0.8;
                double z2 = Math.sin(a2) * radius * 0.8;
                for (int s = 0; s < MAX_POINTS / 3; s++) {
                    double t = (double) s / (MAX_POINTS / 3);
                    point(level, center.x + x1 + (x2 - x1) * t,
                            center.y + 0.1, center.z + z1 + (z2 - z1) * t, particle, 0);
                }
            });
        }
    }

    /** A line stitched progressively, `frames` steps long. */
    public static void trace(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle, int frames) {
        int total = frames(frames);
        Vec3 step = to.subtract(from);
        for (int i = 0; i < total; i++) {
            double through = (double) (i + 1) / total;
            schedule(level, i, () -> {
                int points = Math.min(MAX_POINTS, Math.max(2, (int) (step.length() * 2)));
                for (int p = 0; p < points; p++) {
                    double t = through * p / (points - 1);
                    Vec3 at = from.add(step.scale(t));
                    point(level, at.x, at.y, at.z, particle, 0);
                }
            });
        }
    }

    /** A ring as particles, budget-aware: a small radius draws fewer points so the
     * count stays bounded no matter what a designer sets the radius to. */
    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle, double radius, double drift) {
        if (radius <= 0.01) return;
        int points = Math.min(MAX_POINTS, Math.max(6, (int) (radius * 8)));
        for (int p = 0; p < points; p++) {
            double angle = p * (2 * Math.PI / points);
            point(level, center.x + Math.cos(angle) * radius,
                    center.y, center.z + Math.sin(angle) * radius, particle, drift);
        }
    }

    private static void point(ServerLevel level, double x, double y, double z,
                              ParticleOptions particle, double drift) {
        level.sendParticles(particle, x, y, z, 1, 0, drift, 0, 0);
    }

    /** Frame zero draws on the event itself; the rest trail it. */
    private static void schedule(ServerLevel level, int frame, Runnable draw) {
        if (frame == 0) {
            draw.run();
            return;
        }
        AbilitySchedule.in(level, frame * FRAME_GAP, draw);
    }

    private static int frames(int requested) {
        return Math.max(3, Math.min(MAX_FRAMES, requested));
    }

    /** Resolves {@code id} or {@code id#rrggbb}; see {@link #resolve(String, int)}. */
    public static ParticleOptions resolve(String id) {
        if (id == null) return ParticleTypes.END_ROD;
        int colour = -1;
        int hash = id.indexOf('#');
        if (hash >= 0) {
            try {
                colour = Integer.parseInt(id.substring(hash + 1).trim(), 16) & 0xFFFFFF;
            } catch (NumberFormatException ignored) {

                // Falls back to untinted
            }
            id = id.substring(0, hash);
        }
        return resolve(id, colour);
    }

    /**
     * Resolves a particle id to particle options. The mod's own particles get the
     * tint in the options (white when {@code colour} is negative); other simple
     * particles are used as they are, anything else falls back to END_ROD.
     */
    public static ParticleOptions resolve(String id, int colour) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null) return ParticleTypes.END_ROD;
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(location);
        if (type == null) return ParticleTypes.END_ROD;
        if (location.getNamespace().equals("galletor")) {
            @SuppressWarnings("unchecked")
            ParticleType<ColorParticleOption> ours = (ParticleType<ColorParticleOption>) type;
            return ColorParticleOption.create(ours, 0xFF000000 | (colour < 0 ? 0xFFFFFF : colour));
        }
        return type instanceof SimpleParticleType simple ? simple : ParticleTypes.END_ROD;
    }

    /** Height each pillar frame climbs. */
    private static final double RISE = 0.5;
}
