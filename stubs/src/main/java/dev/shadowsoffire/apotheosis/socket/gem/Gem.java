// Stand-in for Apotheosis' Gem (the mod can't be had here): a socketable gem, its bonus per loot category and its stack.
package dev.shadowsoffire.apotheosis.socket.gem;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.loot.LootCategory;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Gem {
    private final String name;
    private final float value;
    private final Map<LootCategory, String> bonuses;

    /** Each bonus text holds one %s for the value, scaled by the purity. */
    public Gem(String name, float value, Map<LootCategory, String> bonuses) {
        this.name = name;
        this.value = value;
        // Kept in category order, so the tooltip lists the bonuses the same way every run.
        this.bonuses = new TreeMap<>(Comparator.comparing(LootCategory::getKey));
        this.bonuses.putAll(bonuses);
    }

    public String name() {
        return name;
    }

    /** The bonus on gear of this category at NORMAL purity, or null when the gem gives none there. */
    public Component getBonus(LootCategory category) {
        return bonusAt(category, Purity.NORMAL);
    }

    Component bonusAt(LootCategory category, Purity purity) {
        String text = bonuses.get(category);
        return text == null ? null : Component.literal(category.getKey() + ": "
                + String.format(Locale.ROOT, text, String.format(Locale.ROOT, "%.1f", value * purity.scale())));
    }

    Map<LootCategory, String> bonuses() {
        return bonuses;
    }

    /** A gem item of this gem at a purity; empty for a gem the registry does not hold. */
    public ItemStack toStack(Purity purity) {
        ResourceLocation id = GemRegistry.INSTANCE.getKey(this);
        if (id == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(Apoth.Items.GEM);
        stack.set(Apoth.Components.GEM, GemRegistry.INSTANCE.holder(id));
        stack.set(Apoth.Components.PURITY, purity);
        return stack;
    }
}
