// Stand-in helper (the host can't be had here): the NBT codecs the stand-in's item components share.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ComponentCodecs {
    private ComponentCodecs() {
    }

    /** A text as its JSON string, the form item names and lore are saved in. */
    public static final Codec<Component> TEXT = Codec.STRING.xmap(
            json -> Component.Serializer.fromJson(json, null), text -> Component.Serializer.toJson(text, null));

    /** A registry entry by its id. */
    public static <T> Codec<Holder<T>> holder(Registry<T> registry) {
        return Codec.STRING.xmap(id -> registry.getHolder(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown " + registry.key().location() + ": " + id)),
                holder -> holder.getRegisteredName());
    }

    /** A compound, or an error for any other tag. */
    public static CompoundTag compound(net.minecraft.nbt.Tag tag) {
        if (tag instanceof CompoundTag c) {
            return c;
        }
        throw new IllegalArgumentException("Not a compound: " + tag);
    }

    /** An empty compound that stands for a present flag. */
    public static Codec<net.minecraft.util.Unit> unit() {
        return Codec.of(u -> new CompoundTag(), tag -> net.minecraft.util.Unit.INSTANCE);
    }

}
