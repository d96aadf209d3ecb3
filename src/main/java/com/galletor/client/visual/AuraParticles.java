package com.galletor.client.visual;

import com.galletor.visual.Aura;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * Turns an {@link Aura} into particle options.
 */
@OnlyIn(Dist.CLIENT)
final class AuraParticles {

    private AuraParticles() {}

    /** Caps the cache so a content file full of colours cannot grow it without bound. */
    private static final int MAX_CACHED = 128;

    /** Built options, keyed by particle id and colour. */
    private static final Map<String, ParticleOptions> CACHE = new HashMap<>();

    /**
     * @return options to emit with, or {@code null} when the aura's particle
     * cannot be resolved on this client.
     */
    static ParticleOptions resolve(final Aura aura) {
        final String key = aura.particle() + '#' + aura.color();
        final ParticleOptions cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        final ParticleOptions built = build(aura);
        if (built != null) {
            if (CACHE.size() >= MAX_CACHED) {
                CACHE.clear();
            }
            CACHE.put(key, built);
        }
        return built;
    }

    private static ParticleOptions build(final Aura aura) {
        final ResourceLocation id = ResourceLocation.tryParse(aura.particle());
        if (id == null) {
            return null;
        }
        final ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(id);
        if (type == null) {
            return null;
        }

        final int colour = aura.color();

        // Dust takes an unpacked RGB vector and a scale; no colour means white.
        if (type == ParticleTypes.DUST) {
            return new DustParticleOptions(
                    colour == -1 ? new Vector3f(1, 1, 1) : vector(colour), 1.0F);
        }

        // entity_effect takes an ARGB colour; no colour means white.
        if (type == ParticleTypes.ENTITY_EFFECT) {
            return ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT,
                    0xFF000000 | (colour == -1 ? 0xFFFFFF : colour));
        }

        // Bundled particles are coloured through ColorParticleOption,
        // matching AuraCatalogue.colourable.
        if (id.getNamespace().equals("galletor")) {
            @SuppressWarnings("unchecked")
            final ParticleType<ColorParticleOption> ours = (ParticleType<ColorParticleOption>) type;
            return ColorParticleOption.create(ours,
                    0xFF000000 | (colour == -1 ? 0xFFFFFF : colour));
        }

        // Anything else keeps its own colouring.
        return type instanceof SimpleParticleType simple ? simple : null;
    }

    private static Vector3f vector(final int rgb) {
        return new Vector3f(
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F);
    }
}
