package com.galletor.client.visual;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ColorParticleOption;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * One of the bundled aura particles: it keeps the motion it is given, takes its
 * tint from its {@link ColorParticleOption}, steps through its sprites with age
 * and fades out over the last part of its life.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraParticle extends TextureSheetParticle {

    /** Shortest life in ticks; up to {@link #LIFE_SPREAD} more is added at random. */
    private static final int MIN_LIFE = 16;
    private static final int LIFE_SPREAD = 8;

    /** The share of the life left when the fade begins. */
    private static final float FADE_FROM = 0.35f;

    private final SpriteSet sprites;
    private final float startAlpha;

    AuraParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                 ColorParticleOption colour, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.friction = 0.96f;
        this.lifetime = MIN_LIFE + random.nextInt(LIFE_SPREAD);
        setColor(colour.getRed(), colour.getGreen(), colour.getBlue());
        this.startAlpha = colour.getAlpha();
        setAlpha(startAlpha);
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isAlive()) {
            return;
        }
        setSpriteFromAge(sprites);
        float left = 1.0f - (float) age / lifetime;
        setAlpha(left < FADE_FROM ? startAlpha * left / FADE_FROM : startAlpha);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Makes aura particles that draw from one particle type's sprites. */
    @OnlyIn(Dist.CLIENT)
    public static final class Provider implements ParticleProvider<ColorParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(ColorParticleOption options, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz) {
            return new AuraParticle(level, x, y, z, dx, dy, dz, options, sprites);
        }
    }
}
