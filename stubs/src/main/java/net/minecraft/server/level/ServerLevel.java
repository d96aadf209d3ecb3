// Stand-in for Minecraft's ServerLevel (the host can't be had here): the server's level, with its players, the particles sent, its day time and weather, and tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ParticleSend> particlesSent = new ArrayList<>();
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    /** One sendParticles call, with what it was given. */
    public record ParticleSend(ParticleOptions particle, double x, double y, double z, int count,
                               double xDist, double yDist, double zDist, double speed) {}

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
        particlesSent.add(new ParticleSend(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    /** Every particle send so far, in order (nothing is drawn). */
    public List<ParticleSend> particlesSent() {
        return particlesSent;
    }

    /** Particles sent so far (a count of 0 sends one moving particle). */
    public int particleCount() {
        return particlesSent.stream().mapToInt(send -> Math.max(1, send.count())).sum();
    }

    /** The day time stays as set: the daylight cycle doesn't run here. */
    public void setDayTime(long time) {
        dayTime = time;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Rain and thunder stay as set: the weather doesn't change by itself here. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /** One level tick: time moves on, every entity ticks. */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}
