// Stand-in for Simply Tooltips' TooltipProvider (the mod can't be had here): another mod's claim on stacks and its model for them.
package net.sweenus.simplytooltips.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface TooltipProvider {
    boolean supports(ItemStack stack);

    /** The model drawn for a supported stack from its tooltip lines; null to fall back to the lines. */
    ModernTooltipModel build(ItemStack stack, List<Component> lines);
}
