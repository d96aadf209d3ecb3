// Stand-in for Minecraft's ServerLevel (the host can't be had here): the server's level, with its players, particles sent (counted) and tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private int particleCount;

    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                out.add(player);
            }
        }
        return out;
    }

    /** Sends particles to the players in the level; returns how many players they went to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particleCount += Math.max(1, count);
        return players().size();
    }

    /** Particles sent so far (a count of 0 sends one moving particle; nothing is drawn). */
    public int particleCount() {
        return particleCount;
    }

    /** Daylight and weather aren't simulated here: nothing reads them. */
    public void setDayTime(long time) {
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
    }

    /** One level tick: time moves on, every entity ticks. */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}
