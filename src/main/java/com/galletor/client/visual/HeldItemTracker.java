package com.galletor.client.visual;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Measured positions of players' held items, written at render time by
 * {@link ItemAuraLayer} and read back at tick time by {@link AuraRenderer}.
 * Each entry holds the item's centre, its unit axis from hilt to tip, its
 * length and the game time it was captured.
 */
@OnlyIn(Dist.CLIENT)
public record HeldItemTracker(Vec3 origin, Vec3 axis, double length, long gameTime) {

    /**
     * A held item is rendered every frame; three ticks of absence means it is no
     * longer held and its old point must not be drawn.
     */
    private static final int STALE_AFTER_TICKS = 3;

    private static final Map<UUID, HeldItemTracker> MAIN = new HashMap<>();
    private static final Map<UUID, HeldItemTracker> OFF = new HashMap<>();

    static void record(UUID player, boolean mainHand, HeldItemTracker capture) {
        (mainHand ? MAIN : OFF).put(player, capture);
    }

    /**
     * Null when this hand's item has not been captured recently.
     */
    static HeldItemTracker of(UUID player, boolean mainHand, long now) {
        HeldItemTracker capture = (mainHand ? MAIN : OFF).get(player);
        if (capture == null) {
            return null;
        }
        return now - capture.gameTime() > STALE_AFTER_TICKS ? null : capture;
    }

    /**
     * Drops long-stale captures, keeping the maps from growing with players
     * who are no longer around.
     */
    static void forget(long now) {
        MAIN.values().removeIf(capture -> now - capture.gameTime() > STALE_AFTER_TICKS * 4);
        OFF.values().removeIf(capture -> now - capture.gameTime() > STALE_AFTER_TICKS * 4);
    }

    public static void clear() {
        MAIN.clear();
        OFF.clear();
    }
}
