// Stand-in for Apotheosis' AffixHelper (the mod can't be had here): reads the affixes an item carries.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class AffixHelper {
    private AffixHelper() {
    }

    /** Affixes count only on an item with a known rarity, and only those the registry knows. */
    public static boolean hasAffixes(ItemStack stack) {
        DynamicHolder<LootRarity> rarity = stack.get(Apoth.Components.RARITY);
        Map<DynamicHolder<Affix>, Float> affixes = stack.get(Apoth.Components.AFFIXES);
        if (rarity == null || !rarity.isBound() || affixes == null) {
            return false;
        }
        return affixes.keySet().stream().anyMatch(DynamicHolder::isBound);
    }
}
