// Stand-in for Minecraft's Unbreakable (the host can't be had here): the item takes no damage.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record Unbreakable(boolean showInTooltip) {
    public static final Codec<Unbreakable> CODEC = Codec.of(u -> {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("show_in_tooltip", u.showInTooltip);
        return tag;
    }, tag -> {
        CompoundTag c = ComponentCodecs.compound(tag);
        return new Unbreakable(!c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip"));
    });
}
