// Stand-in for Minecraft's ClientLevel (the host can't be had here): the client's level, with the entities the server shows it; particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(RegistryAccess registryAccess) {
        super(true, registryAccess);
    }

    /** The players this client sees. */
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Every entity the client draws. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** The server took the entity away: it leaves the client's level. */
    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) {
            entity.discard();
        }
    }

    public RandomSource getRandom() {
        return random;
    }

    /** One client tick of the level's clock. */
    public void tickTime() {
        gameTime++;
    }

    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** A sound only this client hears; kept with the level's sounds (nothing is heard). */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }
}
