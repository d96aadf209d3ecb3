// Stand-in for Minecraft's DyedItemColor (the host can't be had here): a dyed item's colour.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public static final Codec<DyedItemColor> CODEC = Codec.of(d -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("rgb", d.rgb);
        tag.putBoolean("show_in_tooltip", d.showInTooltip);
        return tag;
    }, tag -> {
        CompoundTag c = ComponentCodecs.compound(tag);
        return new DyedItemColor(c.getInt("rgb"), !c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip"));
    });
}
