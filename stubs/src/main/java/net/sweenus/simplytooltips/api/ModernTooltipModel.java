// Stand-in for Simply Tooltips' ModernTooltipModel (the mod can't be had here): what its renderer draws for one stack.
package net.sweenus.simplytooltips.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record ModernTooltipModel(String title, List<String> badges, int borderStyle, List<Component> statLines,
        List<Component> abilityLines, List<Component> bodyLines, TooltipTheme theme, ItemStack icon, String footer,
        String themeKey, Component subtitle) {
}
