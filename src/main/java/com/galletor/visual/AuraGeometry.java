/*
 * Turns an aura's pattern, radius, density and speed into particle offsets, and hands each one to
 * a Sink callback together with a motion vector. The raw emit dispatches on the pattern to one
 * private generator per pattern. Most generators derive angles from the game time, so repeated
 * calls animate the shape, while MOTES, TRAIL and VEIL draw from the random source instead. The
 * context emit wraps the raw one: it rescales the radius when the context asks for it and
 * stretches every y value. In HELD it also spreads flat patterns over stacked heights before
 * forwarding each point to the caller's sink.
 */
package com.galletor.visual;

import net.minecraft.util.RandomSource;

/**
 * Point templates for every {@link AuraPattern}. Each pattern feeds point positions
 * (plus optional motion) to a {@link Sink}, so every render path can share the same
 * geometry.
 */
public final class AuraGeometry {
    /**
     * Only static methods live here, so no instances are made.
     */
    private AuraGeometry() {}

    /**
     * Where the aura is rendered. Each context scales the radius, stretches the
     * vertical axis and optionally spreads flat patterns vertically.
     */
    public enum Context {
        /**
         * For HELD, an aura radius of 1.0 becomes 0.2 and a point at y 0.5 is lifted to 1.2. Flat
         * patterns are spread over a 0.55 span, and HELD is the only context with a nonzero
         * spread.
         */
        HELD(0.2D, 2.4D, 0.55D),
        WORN(1.0D, 1.0D, 0.0D),
        DROPPED(0.5D, 1.0D, 0.0D);

        /**
         * Multiplies the aura radius; WORN's value of 1.0 skips the rescaled copy entirely.
         */
        private final double radius;
        /**
         * Multiplies every emitted y value, while motion values pass through unchanged.
         */
        private final double stretch;
        /**
         * Total vertical span over which flat patterns are dealt; zero turns dealing off.
         */
        private final double spread;

        Context(double radius, double stretch, double spread) {
            this.radius = radius;
            this.stretch = stretch;
            this.spread = spread;
        }

        public double radiusScale() {
            return radius;
        }
    }

    @FunctionalInterface
    public interface Sink {
        /**
         * Called once per emitted point: x, y, z is the offset from the anchor and mx, my, mz the
         * particle motion, which most patterns leave at zero.
         */
        void point(double x, double y, double z, double mx, double my, double mz);
    }

    /** Emits the pattern's raw points, without any context scaling. */
    public static void emit(Aura aura, long gameTime, boolean attacking, RandomSource random, Sink sink) {
        // TRAIL and FOOTFALL emit nothing unless attacking is true, and PULSE and HEARTBEAT emit
        // nothing in the idle parts of their cycles, so a call may produce no points.
        switch (aura.pattern()) {
            case HALO -> halo(aura, gameTime, sink);
            case ORBIT -> orbit(aura, gameTime, sink);
            case MOTES -> motes(aura, random, sink);
            case SPIRAL -> spiral(aura, gameTime, sink);
            case PULSE -> pulse(aura, gameTime, sink);
            case TRAIL -> {
                if (attacking) {
                    trail(aura, random, sink);
                }
            }
            case VEIL -> veil(aura, random, sink);
            case WINGS -> wings(aura, sink);
            case FOOTFALL -> {
                if (attacking) {
                    footfall(aura, sink);
                }
            }
            case RUNES -> runes(aura, gameTime, sink);
            case CONSTELLATION -> constellation(aura, gameTime, sink);
            case RIBBON -> ribbon(aura, gameTime, sink);
            case TORNADO -> tornado(aura, gameTime, sink);
            case COMET -> comet(aura, gameTime, sink);
            case LATTICE -> lattice(aura, gameTime, sink);
            case HEARTBEAT -> heartbeat(aura, gameTime, sink);
            case SIGIL -> sigil(aura, gameTime, sink);
        }
    }

    /**
     * Emits the pattern for the given context: the radius is scaled, the vertical axis
     * stretched, and flat patterns are dealt over evenly spaced vertical stations.
     */
    public static void emit(Aura aura, Context context, long gameTime, boolean attacking,
                            double distortion, RandomSource random, Sink sink) {
        Aura scaled = aura;
        if (context.radiusScale() != 1.0D) {
            scaled = aura.copy();
            // The radius is floored at 0.05: a DROPPED aura of radius 0.06 gives 0.03, which is
            // raised to 0.05. The new radius is set on the result of copy(), not on the aura
            // passed in.
            scaled.radius(Math.max(0.05D, aura.radius() * context.radiusScale()));
        }
        // Flat patterns are dealt round-robin over stations spread along the vertical axis.
        boolean deal = context.spread > 0.0D && flat(aura.pattern());
        // A positive distortion replaces the context spread as the span, but dealing still needs a
        // positive context spread, so distortion only matters in HELD.
        double along = distortion > 0.0D ? distortion : context.spread;
        // A one-element array serves as the counter because the lambda may only capture
        // effectively final locals; it starts at zero on each call.
        int[] station = {0};
        emit(scaled, gameTime, attacking, random, (x, y, z, mx, my, mz) -> {
            double lifted = y * context.stretch;
            if (deal) {
                // Stations 0 to 5 map to offsets from -along/2 to +along/2. With along 0.55, slot
                // 0 gives -0.275, slot 2 gives -0.055 and slot 5 gives +0.275, and the seventh
                // point returns to slot 0.
                int slot = station[0]++ % SPREAD_STATIONS;
                lifted += ((slot / (SPREAD_STATIONS - 1.0D)) - 0.5D) * along;
            }
            sink.point(x, lifted, z, mx, my, mz);
        });
    }

    /**
     * Must stay above 1, since the station index is divided by one less than this count.
     */
    private static final int SPREAD_STATIONS = 6;
    private static final double TWO_PI = Math.PI * 2.0D;

    /** Patterns whose points lie in a single horizontal plane. */
    private static boolean flat(AuraPattern pattern) {
        // Each listed pattern gives all its points one fixed y per call (HALO, PULSE and HEARTBEAT
        // 0, FOOTFALL 0.05, RUNES 0.1, SIGIL -0.4), which is why dealing them over stations adds
        // height.
        return switch (pattern) {
            case HALO, RUNES, SIGIL, PULSE, HEARTBEAT, FOOTFALL -> true;
            default -> false;
        };
    }

    private static void halo(Aura aura, long time, Sink sink) {
        // Turns 0.1 radian per tick at speed 1, with points evenly spaced; a density of 0 skips
        // the loop, so the per-point division never runs.
        double angle = time * 0.1D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            double a = angle + i * (TWO_PI / aura.density());
            sink.point(Math.cos(a) * aura.radius(), 0.0D, Math.sin(a) * aura.radius(), 0, 0, 0);
        }
    }

    private static void orbit(Aura aura, long time, Sink sink) {
        double angle = time * 0.12D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            // Because y and z both come from sin(a), every point lies in the plane z = 1.4y.
            double a = angle + i * (TWO_PI / aura.density());
            // Tilted ellipse so the orbit reads in three dimensions.
            sink.point(Math.cos(a) * aura.radius(),
                    Math.sin(a) * aura.radius() * 0.5D,
                    Math.sin(a) * aura.radius() * 0.7D, 0, 0, 0);
        }
    }

    private static void motes(Aura aura, RandomSource random, Sink sink) {
        // Gives fresh random positions each call, inside a box 2r wide in x and z and r tall; each
        // point drifts up at 0.02 times speed.
        for (int i = 0; i < aura.density(); i++) {
            sink.point(
                    (random.nextDouble() - 0.5D) * aura.radius() * 2.0D,
                    (random.nextDouble() - 0.5D) * aura.radius(),
                    (random.nextDouble() - 0.5D) * aura.radius() * 2.0D,
                    0.0D, 0.02D * aura.speed(), 0.0D);
        }
    }

    private static void spiral(Aura aura, long time, Sink sink) {
        double angle = time * 0.15D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            // Neighbouring points sit 0.6 radians apart around the axis.
            double a = angle + i * 0.6D;
            // Rises continually, wrapping back to the bottom.
            double rise = ((angle * 0.2D) + i * 0.25D) % 1.0D;
            // For non-negative angles, rise lies in [0, 1), so y runs from -0.3 to just under 1.1.
            // For example, angle 2.5 at i 0 gives rise 0.5 and y 0.4.
            sink.point(Math.cos(a) * aura.radius(), rise * 1.4D - 0.3D, Math.sin(a) * aura.radius(), 0, 0, 0);
        }
    }

    private static void pulse(Aura aura, long time, Sink sink) {
        // Rings emit in bursts: present for a fraction of the cycle, empty the rest.
        int cycle = Math.max(6, (int) (24.0D / Math.max(0.25D, aura.speed())));
        int phase = (int) (time % cycle);
        // Rings appear only in the first half of the cycle; for an odd cycle such as 25, this
        // check uses 12 while grow divides by 12.5.
        if (phase >= cycle / 2) {
            return;
        }
        double grow = (phase / (cycle / 2.0D));
        // With cycle 24 and phase 6, grow is 0.5 and the ring radius is 0.8 times the aura radius.
        // Over a burst the ring widens from 0.3 to just under 1.3 times the radius.
        double radius = aura.radius() * (0.3D + grow);
        int points = aura.density() * 3;
        for (int i = 0; i < points; i++) {
            double a = i * (TWO_PI / points);
            sink.point(Math.cos(a) * radius, 0.0D, Math.sin(a) * radius, 0, 0, 0);
        }
    }

    private static void trail(Aura aura, RandomSource random, Sink sink) {
        // Uses a random box half as wide as the motes box in x and z and half as tall, with no
        // motion.
        for (int i = 0; i < aura.density(); i++) {
            sink.point(
                    (random.nextDouble() - 0.5D) * aura.radius(),
                    (random.nextDouble() - 0.5D) * aura.radius() * 0.5D,
                    (random.nextDouble() - 0.5D) * aura.radius(),
                    0, 0, 0);
        }
    }

    private static void veil(Aura aura, RandomSource random, Sink sink) {
        // Uniform sphere shell.
        for (int i = 0; i < aura.density(); i++) {
            double theta = random.nextDouble() * TWO_PI;
            double z = random.nextDouble() * 2.0D - 1.0D;
            // The height is drawn uniformly in [-1, 1) and the angle uniformly, with ring radius
            // sqrt(1 - z²), which spreads points evenly over the sphere; the sampled z becomes the
            // vertical coordinate.
            double ring = Math.sqrt(1.0D - z * z);
            sink.point(Math.cos(theta) * ring * aura.radius(), z * aura.radius(),
                    Math.sin(theta) * ring * aura.radius(), 0, 0, 0);
        }
    }

    private static void wings(Aura aura, Sink sink) {
        // Two swept wings, one on each side, rising as they spread outward.
        int per = Math.max(2, aura.density());
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < per; i++) {
                // For per 4, t is 0, 0.25, 0.5 and 0.75, so each wing starts 0.15 from the centre
                // and never quite reaches 0.15 + radius or a height of 0.7; all points sit 0.25
                // back on z.
                double t = i / (double) per;
                sink.point(side * (0.15D + t * aura.radius()), t * 0.7D, -0.25D, 0, 0, 0);
            }
        }
    }

    private static void footfall(Aura aura, Sink sink) {
        // Ring at the feet, drifting upward.
        int points = aura.density() * 2;
        for (int i = 0; i < points; i++) {
            double a = i * (TWO_PI / points);
            sink.point(Math.cos(a) * aura.radius(), 0.05D, Math.sin(a) * aura.radius(),
                    0, 0.01D * aura.speed(), 0);
        }
    }

    /** Ring of rune dots that steps around in eight fixed stops. */
    private static void runes(Aura aura, long time, Sink sink) {
        int slots = 8;
        // The cast happens before the modulo, so the ring advances one stop every 6/speed ticks.
        // At speed 1, tick 30 gives stop 5 (225°) and tick 48 wraps to stop 0.
        int cycle = (int) (time * aura.speed() / 6.0D) % slots;
        double angle = cycle * (TWO_PI / slots);
        for (int i = 0; i < aura.density(); i++) {
            double a = angle + i * (TWO_PI / aura.density());
            sink.point(Math.cos(a) * aura.radius(), 0.1D, Math.sin(a) * aura.radius(), 0, 0, 0);
        }
    }

    /** Stable irregular stars with a slow vertical drift. */
    private static void constellation(Aura aura, long time, Sink sink) {
        // Drift swings between -0.1 and +0.1 and is the only part that depends on time.
        double drift = Math.sin(time * 0.02D * aura.speed()) * 0.1D;
        for (int i = 0; i < aura.density(); i++) {
            // Golden-angle layout keeps the stars even without storing indices.
            double a = i * 2.399963D;
            // The radius cycles through 0.4, 0.7 and 1.0 times the aura radius with i % 3.
            // Meanwhile i % 4 sets heights of -0.6, -0.2, 0.2 and 0.6 times the radius.
            double r = aura.radius() * (0.4D + (i % 3) * 0.3D);
            sink.point(Math.cos(a) * r, drift + ((i % 4) - 1.5D) * aura.radius() * 0.4D,
                    Math.sin(a) * r, 0, 0, 0);
        }
    }

    /** A ring that rises and falls three times per turn. */
    private static void ribbon(Aura aura, long time, Sink sink) {
        double angle = time * 0.09D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            double a = angle + i * (TWO_PI / aura.density());
            // sin(3a) gives three crests per turn, each peaking at 0.45 times the radius.
            sink.point(Math.cos(a) * aura.radius(), Math.sin(a * 3.0D) * aura.radius() * 0.45D,
                    Math.sin(a) * aura.radius(), 0, 0, 0);
        }
    }

    /** Fast rising column that widens with height. */
    private static void tornado(Aura aura, long time, Sink sink) {
        double angle = time * 0.3D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            // t runs from 0 to just under 1, so the points wrap about 6 radians, just short of a
            // full turn. The radius grows from 0.15 to under 1.15 times the aura radius and the
            // height from -0.3 to under 1.3; the upward motion of 0.01 ignores speed.
            double t = i / (double) aura.density();
            double a = angle + t * 6.0D;
            double r = aura.radius() * (0.15D + t);
            sink.point(Math.cos(a) * r, -0.3D + t * 1.6D, Math.sin(a) * r, 0, 0.01D, 0);
        }
    }

    /** Points chase each other along an elongated orbital path. */
    private static void comet(Aura aura, long time, Sink sink) {
        double angle = time * 0.35D * aura.speed();
        for (int i = 0; i < aura.density(); i++) {
            // Each point lags 0.12 radians behind the one before, which forms the tail.
            double a = angle - i * 0.12D;
            // Scales z from 1 at the head down to 2/(density+1) at the last point; density 4 gives
            // 1, 0.8, 0.6 and 0.4. The height uses a/2, so it rises and falls once every two
            // turns.
            double stretch = 1.0D - i / (double) (aura.density() + 1);
            sink.point(Math.cos(a) * aura.radius(),
                    Math.sin(a * 0.5D) * aura.radius() * 0.3D,
                    Math.sin(a) * aura.radius() * stretch, 0, 0, 0);
        }
    }

    /** Corners of a rotating cube. */
    private static void lattice(Aura aura, long time, Sink sink) {
        double angle = time * 0.05D * aura.speed();
        double s = aura.radius() * 0.8D;
        // Emits min(8, density + 2) corners, with bits 0, 1 and 2 of the index picking the x, y
        // and z signs. For example, density 3 gives corners 0 to 4, and corner 4 is (-s, -s, s).
        for (int corner = 0; corner < 8 && corner < aura.density() + 2; corner++) {
            double x = (corner & 1) == 0 ? -s : s;
            double y = (corner & 2) == 0 ? -s : s;
            double z = (corner & 4) == 0 ? -s : s;
            // Rotate about the Y axis.
            double rx = x * Math.cos(angle) - z * Math.sin(angle);
            double rz = x * Math.sin(angle) + z * Math.cos(angle);
            sink.point(rx, y, rz, 0, 0, 0);
        }
    }

    private static void heartbeat(Aura aura, long time, Sink sink) {
        // The cycle is 40 ticks at speed 1 and shrinks with speed, but is held at 14 or more so
        // both beats (phases 0–3 and 8–11) and a gap fit; speed 4 would give 10, which is raised
        // to 14.
        int cycle = Math.max(14, (int) (40.0D / Math.max(0.25D, aura.speed())));
        int phase = (int) (time % cycle);
        boolean lub = phase < 4;
        boolean dub = phase >= 8 && phase < 12;
        if (!lub && !dub) {
            return;
        }
        // The first beat grows through 0.5, 0.65, 0.8 and 0.95 times the radius over its four
        // ticks, the second through 0.4, 0.52, 0.64 and 0.76.
        double bulge = aura.radius() * (lub ? 0.5D + phase * 0.15D : 0.4D + (phase - 8) * 0.12D);
        int points = aura.density() * 3;
        for (int i = 0; i < points; i++) {
            double a = i * (TWO_PI / points);
            sink.point(Math.cos(a) * bulge, 0.0D, Math.sin(a) * bulge, 0, 0, 0);
        }
    }

    /** Rotating five-pointed star traced edge by edge. */
    private static void sigil(Aura aura, long time, Sink sink) {
        double angle = time * 0.02D * aura.speed();
        int sides = 5;
        // Density 6 gives 3 points per edge, 15 in all, and no edge gets fewer than 2.
        int perEdge = Math.max(2, aura.density() / 2);
        for (int edge = 0; edge < sides; edge++) {
            // Consecutive vertices are two fifths of a turn (144°) apart, skipping every other
            // pentagon point, so five edges close the star after two turns.
            double a0 = angle + edge * 2 * (TWO_PI / sides);
            double a1 = angle + (edge + 1) * 2 * (TWO_PI / sides);
            double x0 = Math.cos(a0) * aura.radius();
            double z0 = Math.sin(a0) * aura.radius();
            double x1 = Math.cos(a1) * aura.radius();
            double z1 = Math.sin(a1) * aura.radius();
            for (int i = 0; i < perEdge; i++) {
                // t stops short of 1, so each edge's end vertex is supplied by the next edge's
                // start.
                double t = i / (double) perEdge;
                sink.point(x0 + (x1 - x0) * t, -0.4D, z0 + (z1 - z0) * t, 0, 0, 0);
            }
        }
    }
}
