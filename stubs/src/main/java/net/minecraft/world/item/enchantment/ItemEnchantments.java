// Stand-in for Minecraft's ItemEnchantments (the host can't be had here): enchantments and their levels on an item.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.ComponentCodecs;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of(), true);
    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> {
        CompoundTag levels = new CompoundTag();
        e.levels.forEach((holder, level) -> levels.putInt(holder.getRegisteredName(), level));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", levels);
        tag.putBoolean("show_in_tooltip", e.showInTooltip);
        return tag;
    }, tag -> {
        CompoundTag c = ComponentCodecs.compound(tag);
        Codec<Holder<Enchantment>> holders = ComponentCodecs.holder(BuiltInRegistries.ENCHANTMENT);
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        CompoundTag stored = c.getCompound("levels");
        for (String id : stored.getAllKeys()) {
            levels.put(holders.read(net.minecraft.nbt.StringTag.valueOf(id)), stored.getInt(id));
        }
        return new ItemEnchantments(levels, !c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip"));
    });

    private final Map<Holder<Enchantment>, Integer> levels;
    private final boolean showInTooltip;

    /**
     * Levels are copied with no range check, so any int, including one read by the codec, is kept;
     * Minecraft's constructor throws an IllegalArgumentException for a level below 0 or above 255.
     */
    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels, boolean showInTooltip) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
        this.showInTooltip = showInTooltip;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && other.levels.equals(levels) && other.showInTooltip == showInTooltip;
    }

    @Override
    public int hashCode() {
        return levels.hashCode() * 31 + (showInTooltip ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ItemEnchantments{" + levels + "}";
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;
        private final boolean showInTooltip;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
            this.showInTooltip = from.showInTooltip;
        }

        /** Sets a level; zero or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels, showInTooltip);
        }
    }
}
