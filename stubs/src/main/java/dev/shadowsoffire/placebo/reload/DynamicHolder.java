// Stand-in for Placebo's DynamicHolder (the mod can't be had here): an id in a DynamicRegistry, resolved on use.
package dev.shadowsoffire.placebo.reload;

import net.minecraft.resources.ResourceLocation;

public final class DynamicHolder<V> {
    private final DynamicRegistry<V> registry;
    private final ResourceLocation id;

    DynamicHolder(DynamicRegistry<V> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isBound() {
        return registry.getValue(id) != null;
    }

    /** The entry; throws for an id the registry does not hold. */
    public V get() {
        V value = registry.getValue(id);
        if (value == null) {
            throw new IllegalStateException("Unbound holder " + id);
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicHolder<?> other && other.registry == registry && other.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
