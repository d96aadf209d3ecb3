package com.galletor.ability;

import com.galletor.Galletor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * A single server-side scheduler for deferred ability effects. Tasks are
 * cleared on server stop, and the queue is bounded so it cannot grow without
 * limit.
 */
public final class AbilitySchedule {

    /** Hard ceiling on queued tasks; new work past this is dropped, not queued. */
    private static final int MAX_PENDING = 512;

    /** The longest a single step may be deferred (60s), a soft safety cap. */
    public static final int MAX_DELAY_TICKS = 1200;

    private AbilitySchedule() {}

    /** A deferred effect and the level it was scheduled against. */
    private record Task(ServerLevel level, long dueTick, Runnable action) {}

    private static final List<Task> PENDING = new ArrayList<>();

    /**
     * Schedules {@code action} to run after {@code ticks} ticks of this level's
     * game time. The delay is clamped to between 1 and {@link #MAX_DELAY_TICKS};
     * work past the queue cap is silently dropped rather than growing the queue.
     */
    public static void in(ServerLevel level, int ticks, Runnable action) {
        if (level == null || action == null) return;
        if (PENDING.size() >= MAX_PENDING) return;
        int clamped = Math.max(1, Math.min(MAX_DELAY_TICKS, ticks));
        PENDING.add(new Task(level, level.getGameTime() + clamped, action));
    }

    /** Runs every task that has come due. Called once per server tick. */
    public static void tick() {
        if (PENDING.isEmpty()) return;
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            Task task = PENDING.get(i);
            MinecraftServer server = task.level().getServer();
            if (server == null) {
                PENDING.remove(i);
                continue;
            }
            if (task.level().getGameTime() >= task.dueTick()) {
                PENDING.remove(i);
                try {
                    task.action().run();
                } catch (RuntimeException e) {
                    // One bad deferred step must never take down the tick loop.
                    Galletor.LOGGER.warn("[Galletor] A delayed ability step failed.", e);
                }
            }
        }
    }

    /** Pending task count. */
    public static int pending() {
        return PENDING.size();
    }

    /** Drops every pending task. Called on server stop. */
    public static void clear() {
        PENDING.clear();
    }
}
