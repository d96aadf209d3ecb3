/*
 * Registers fourteen tinted particle types under the "galletor" namespace, each built by the one
 * factory below, so every kind is sent and saved as a ColorParticleOption. The static holder
 * fields queue their entries on the deferred register when the class loads. register must then
 * hand that register the mod event bus so the entries are added when the particle registry is
 * built. Until then the holders are not bound to a type.
 */
package com.galletor.visual;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's own particle shapes.
 *
 * All of them are tinted: every kind takes a {@link ColorParticleOption}
 * as its options.
 */
public final class GalletorParticles {

    private GalletorParticles() {
    }

    /**
     * The namespace given here prefixes every name registered below, so "mote" becomes
     * galletor:mote.
     */
    private static final DeferredRegister<ParticleType<?>> TYPES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "galletor");

    /**
     * Call this once, during mod construction, with the mod bus rather than the game bus, because
     * the register listens there for the registry event.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }

    /**
     * Each holder is a lazy reference: calling get() works only after the registry has been
     * populated.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> MOTE =
            TYPES.register("mote", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> EMBER =
            TYPES.register("ember", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> STAR =
            TYPES.register("star", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> RING =
            TYPES.register("ring", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SHARD =
            TYPES.register("shard", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> GLYPH =
            TYPES.register("glyph", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SPARK =
            TYPES.register("spark", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> BOLT =
            TYPES.register("bolt", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> FLAKE =
            TYPES.register("flake", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> HEX =
            TYPES.register("hex", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> CRESCENT =
            TYPES.register("crescent", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> WISP =
            TYPES.register("wisp", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SIGIL =
            TYPES.register("sigil", GalletorParticles::coloured);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SCRATCH =
            TYPES.register("scratch", GalletorParticles::coloured);

    /** Namespaced ids of the particle types. */
    public static final List<String> IDS = List.of(
            "galletor:mote", "galletor:spark", "galletor:star", "galletor:glyph",
            "galletor:sigil", "galletor:hex", "galletor:ring", "galletor:crescent",
            "galletor:wisp", "galletor:bolt", "galletor:flake", "galletor:ember",
            "galletor:shard", "galletor:scratch");

    /**
     * Each call returns a new anonymous type because every registry entry needs its own instance,
     * and both codecs below are bound to that instance.
     */
    private static ParticleType<ColorParticleOption> coloured() {
        // false leaves the override-limiter flag off, so these particles stay within the client's
        // particle limit setting.
        return new ParticleType<>(false) {
            @Override
            public MapCodec<ColorParticleOption> codec() {
                // Passing this makes every decoded option carry its own particle type, so a mote
                // option cannot be read back as an ember.
                return ColorParticleOption.codec(this);
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
                // The network form is built the same way, so packets sent from the server decode
                // to this exact type.
                return ColorParticleOption.streamCodec(this);
            }
        };
    }
}
