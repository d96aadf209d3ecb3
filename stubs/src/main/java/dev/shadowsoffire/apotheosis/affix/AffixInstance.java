// Stand-in for Apotheosis' AffixInstance (the mod can't be had here): one affix at a level on one item, with its tooltip text.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;

public record AffixInstance(DynamicHolder<Affix> affix, float level, DynamicHolder<LootRarity> rarity, ItemStack stack) {

    /** What the affix does at this level, e.g. "+3 Attack Damage". */
    public Component getDescription(AttributeTooltipContext context) {
        return affix.get().describe(level);
    }

    /** The range the affix rolls in, shown under the description. */
    public Component getAugmentingText(AttributeTooltipContext context) {
        return affix.get().range();
    }
}
