// Stand-in for Minecraft's RegistryAccess (the host can't be had here): every registry, looked up by its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/**
 * A final class over one registry of registries; Minecraft's RegistryAccess is an interface.
 */
public final class RegistryAccess implements HolderLookup.Provider {
    private final Registry<? extends Registry<?>> root;

    private RegistryAccess(Registry<? extends Registry<?>> root) {
        this.root = root;
    }

    public static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new RegistryAccess(root);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) root.get(key.location()));
    }

    @Override
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
