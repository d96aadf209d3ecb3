// Stand-in for Minecraft's ParticleRenderType (the host can't be had here): the sheet a particle is batched in; nothing is drawn.
package net.minecraft.client.particle;

public enum ParticleRenderType {
    PARTICLE_SHEET_TRANSLUCENT
}
