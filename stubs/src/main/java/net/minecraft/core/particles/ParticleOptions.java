// Stand-in for Minecraft's ParticleOptions (the host can't be had here): a particle kind with its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
