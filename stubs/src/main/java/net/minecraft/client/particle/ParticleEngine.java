// Stand-in for Minecraft's ParticleEngine (the host can't be had here): the providers, their sprites from the particle JSON, and the live particles (ticked, never drawn).
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** The resource reload: the mods register their providers, then each sprite set reads its particle JSON. */
    public void reload(IEventBus modBus) {
        providers.clear();
        spriteSets.clear();
        modBus.post(new RegisterParticleProvidersEvent(this));
        spriteSets.forEach((type, sprites) -> sprites.sprites = textures(BuiltInRegistries.PARTICLE_TYPE.getKey(type)));
    }

    private static List<TextureAtlasSprite> textures(ResourceLocation particle) {
        String path = "assets/" + particle.getNamespace() + "/particles/" + particle.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                LogUtils.getLogger().warn("Missing particle definition {}", path);
                return sprites;
            }
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(ResourceLocation.parse(texture.getAsString())));
            }
        } catch (Exception e) {
            LogUtils.getLogger().warn("Bad particle definition {}: {}", path, e.toString());
        }
        return sprites;
    }

    /** What the client level hands over; only types with a provider become particles. */
    @Nullable
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Minecraft minecraft = Minecraft.getInstance();
        if (provider == null || minecraft.level == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, minecraft.level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            // The game queues a new particle and moves it into a capped per-render-type list on
            // its next tick; here it joins the uncapped list at once.
            particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** The live particles, for counting. */
    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Frames filled in once the particle JSON has been read; empty (no sprite) until then. */
    static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // The game indexes age*(size-1)/lifetime with no clamp; this stub clamps age to
            // lifetime and lifetime to at least one, and an empty set gives null. With four frames
            // and lifetime 10, age 5 gives frame 1 and age 15 gives frame 3.
            return sprites.isEmpty() ? null : sprites.get(Math.min(age, lifetime) * (sprites.size() - 1) / Math.max(1, lifetime));
        }
    }
}
