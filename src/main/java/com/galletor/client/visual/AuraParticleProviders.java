/*
 * Registers a sprite-set provider, built by AuraParticle.Provider, for each of fourteen bundled
 * particle types once the client's particle-provider event fires. register must be given the mod
 * bus so that onRegister is subscribed before that event.
 */
package com.galletor.client.visual;

import com.galletor.visual.GalletorParticles;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Registers sprite providers for the bundled particles.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraParticleProviders {

    private AuraParticleProviders() {}

    public static void register(final IEventBus modBus) {
        modBus.addListener(AuraParticleProviders::onRegister);
    }

    /**
     * A type added to GalletorParticles gets a sprite provider only if it is also bound here.
     */
    private static void onRegister(final RegisterParticleProvidersEvent event) {
        // get() resolves each registered type when the event runs; every type takes
        // ColorParticleOption, which bind's parameter requires.
        bind(event, GalletorParticles.MOTE.get());
        bind(event, GalletorParticles.EMBER.get());
        bind(event, GalletorParticles.STAR.get());
        bind(event, GalletorParticles.RING.get());
        bind(event, GalletorParticles.SHARD.get());
        bind(event, GalletorParticles.GLYPH.get());
        bind(event, GalletorParticles.SPARK.get());
        bind(event, GalletorParticles.BOLT.get());
        bind(event, GalletorParticles.FLAKE.get());
        bind(event, GalletorParticles.HEX.get());
        bind(event, GalletorParticles.CRESCENT.get());
        bind(event, GalletorParticles.WISP.get());
        bind(event, GalletorParticles.SIGIL.get());
        bind(event, GalletorParticles.SCRATCH.get());
    }

    private static void bind(final RegisterParticleProvidersEvent event,
                             final ParticleType<ColorParticleOption> type) {
        // The provider constructor receives the sprite set that the game loads for this type.
        event.registerSpriteSet(type, AuraParticle.Provider::new);
    }
}
