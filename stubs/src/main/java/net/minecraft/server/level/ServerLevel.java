// Stand-in for Minecraft's ServerLevel (the host can't be had here): the server's level, with its players, particles sent (counted), weather and tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> particles = new ArrayList<>();
    private boolean raining;
    private boolean thundering;
    private int weatherTime;

    /** Particles sent to the players, kept so they can be counted (nothing is drawn). */
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
    }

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
        particles.add(new SentParticles(particle, x, y, z, count));
        return players().size();
    }

    /** Particles sent so far (a count of 0 sends one moving particle). */
    public int particleCount() {
        int total = 0;
        for (SentParticles sent : particles) {
            total += Math.max(1, sent.count());
        }
        return total;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.weatherTime = raining ? weatherTime : clearTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** One level tick: time moves on, weather runs out, every entity ticks. */
    public void tick() {
        gameTime++;
        dayTime++;
        if (weatherTime > 0 && --weatherTime == 0) {
            raining = false;
            thundering = false;
        }
        tickEntities();
    }
}
