// Stand-in for Legendary Tooltips' TooltipDecor (the mod can't be had here): its border and separator drawing; nothing is drawn.
package com.anthonyhilyard.legendarytooltips.tooltip;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class TooltipDecor {
    private TooltipDecor() {
    }

    public static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, ItemStack stack) {
    }

    public static void drawSeparator(GuiGraphics graphics, int x, int y, int width, int colour) {
    }
}
