// Stand-in for Apotheosis' Apoth holder (the mod can't be had here): its item components and gem item, registered on first use.
package dev.shadowsoffire.apotheosis;

import com.mojang.serialization.Codec;

import dev.shadowsoffire.apotheosis.affix.Affix;
import dev.shadowsoffire.apotheosis.affix.AffixRegistry;
import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.apotheosis.loot.RarityRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemContainerContents;

public final class Apoth {
    private Apoth() {
    }

    public static final class Components {
        /** Affix id to level, saved as a compound of floats. */
        private static final Codec<Map<DynamicHolder<Affix>, Float>> AFFIX_MAP = Codec.of(affixes -> {
            CompoundTag tag = new CompoundTag();
            affixes.forEach((affix, level) -> tag.putFloat(affix.getId().toString(), level));
            return tag;
        }, tag -> {
            if (!(tag instanceof CompoundTag compound)) {
                throw new IllegalArgumentException("Not a compound: " + tag);
            }
            Map<DynamicHolder<Affix>, Float> affixes = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                Tag level = compound.get(key);
                if (!(level instanceof NumericTag number)) {
                    throw new IllegalArgumentException("Not a level: " + level);
                }
                affixes.put(AffixRegistry.INSTANCE.holder(ResourceLocation.parse(key)), number.getAsFloat());
            }
            return Map.copyOf(affixes);
        });

        public static final DataComponentType<DynamicHolder<LootRarity>> RARITY =
                register("rarity", RarityRegistry.INSTANCE.holderCodec());
        public static final DataComponentType<Integer> SOCKETS = register("sockets", Codec.INT);
        public static final DataComponentType<Map<DynamicHolder<Affix>, Float>> AFFIXES = register("affixes", AFFIX_MAP);
        public static final DataComponentType<ItemContainerContents> SOCKETED_GEMS =
                register("socketed_gems", ItemContainerContents.CODEC);
        public static final DataComponentType<Float> DURABILITY_BONUS = register("durability_bonus", Codec.FLOAT);
        public static final DataComponentType<DynamicHolder<Gem>> GEM = register("gem", GemRegistry.INSTANCE.holderCodec());
        public static final DataComponentType<Purity> PURITY = register("purity", Purity.CODEC);

        private Components() {
        }

        /**
         * Registers straight into the built-in registry when the class first loads. The real mod
         * registers during NeoForge's register event, and a frozen registry refuses late entries.
         */
        private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
            return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Apotheosis.id(name),
                    DataComponentType.<T>builder().persistent(codec).build());
        }
    }

    public static final class Items {
        public static final Item GEM = Registry.register(BuiltInRegistries.ITEM, Apotheosis.id("gem"),
                new GemItem(new Item.Properties().stacksTo(1)));

        private Items() {
        }
    }
}
