// Stand-in for Apotheosis' Affix (the mod can't be had here): a rolled gear bonus, the categories and rarities it rolls on, its text.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.apotheosis.loot.LootCategory;
import dev.shadowsoffire.apotheosis.loot.LootRarity;

import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class Affix {
    private final String prefixName;
    private final String suffixName;
    private final String description;
    private final float min;
    private final float max;
    private final int minRank;
    private final Set<LootCategory> categories;

    /** description holds one %s for the value a level rolls to, between min (level 0) and max (level 1). */
    public Affix(String prefixName, String suffixName, String description, float min, float max, int minRank,
            Set<LootCategory> categories) {
        this.prefixName = prefixName;
        this.suffixName = suffixName;
        this.description = description;
        this.min = min;
        this.max = max;
        this.minRank = minRank;
        this.categories = Set.copyOf(categories);
    }

    /** Whether this affix can sit on gear of this category at this rarity. */
    public boolean canApplyTo(ItemStack stack, LootCategory category, LootRarity rarity) {
        return stack != null && !stack.isEmpty() && category != null && !category.isNone()
                && categories.contains(category) && rarity != null && rarity.rank() >= minRank;
    }

    /** The name as a prefix ("Sharp") or as a suffix ("of Sharpness"). */
    public Component getName(boolean prefix) {
        return Component.literal(prefix ? prefixName : suffixName);
    }

    float valueAt(float level) {
        return min + (max - min) * level;
    }

    Component describe(float level) {
        return Component.literal(String.format(Locale.ROOT, description, format(valueAt(level))));
    }

    Component range() {
        return Component.literal("[" + format(min) + " - " + format(max) + "]");
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((int) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
