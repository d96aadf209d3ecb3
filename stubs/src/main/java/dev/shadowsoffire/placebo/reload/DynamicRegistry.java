// Stand-in for Placebo's DynamicRegistry (the mod can't be had here): data-loaded entries by id, with holders and a holder codec.
package dev.shadowsoffire.placebo.reload;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class DynamicRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Codec<DynamicHolder<V>> holderCodec = Codec.STRING.xmap(
            id -> holder(ResourceLocation.parse(id)), holder -> holder.getId().toString());

    /** Adds an entry, as a data reload would; a second entry under one id replaces the first. */
    public void register(ResourceLocation id, V value) {
        entries.put(id, value);
    }

    public V getValue(ResourceLocation id) {
        return id == null ? null : entries.get(id);
    }

    /** The id of an entry, or null for one this registry does not hold. */
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** A holder for an id, bound or not: it resolves against the registry when asked. */
    public DynamicHolder<V> holder(ResourceLocation id) {
        return new DynamicHolder<>(this, id);
    }

    /** Writes a holder as its id string and reads any id back (an unknown id gives an unbound holder). */
    public Codec<DynamicHolder<V>> holderCodec() {
        return holderCodec;
    }
}
