/*
 * Static drawing helpers that paint the header and footer bands of a panel in Theme colours. It
 * also holds small helpers that turn an item id string into an icon stack or strip the namespace
 * from an id.
 */
package com.galletor.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class JournalChrome {

    private JournalChrome() {}

    static void header(GuiGraphics g, Font font, int x, int y, int width, int height,
                       String title, String note) {
        g.fill(x + 1, y + 1, x + width - 1, y + height, Theme.BG_3);
        Theme.sunken(g, x + 1, y + 1, width - 2, height - 1);
        // The one-pixel accent line is drawn just below the header rectangle, at y+height, not
        // inside it.
        g.fill(x + 1, y + height, x + width - 1, y + height + 1, Theme.ACCENT);
        g.drawString(font, title, x + 8, y + 7, Theme.ACCENT_HI, true);
        if (!note.isEmpty()) {
            // Right-aligns the note so that it ends 8 pixels before the right edge, matching the
            // title's 8-pixel left inset.
            g.drawString(font, note, x + width - 8 - font.width(note), y + 7,
                    Theme.TEXT_MUTE, true);
        }
    }

    static void footer(GuiGraphics g, int x, int y, int width, int height) {
        // The background stops one pixel short of the bottom, and a one-pixel ACCENT_LO line is
        // then drawn over its top row.
        g.fill(x + 1, y, x + width - 1, y + height - 1, Theme.BG_0);
        g.fill(x + 1, y, x + width - 1, y + 1, Theme.ACCENT_LO);
    }

    static ItemStack iconOf(String itemId) {
        // An id that fails to parse or is not in the item registry gives an empty stack instead of
        // an error.
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            return new ItemStack(BuiltInRegistries.ITEM.get(id));
        }
        return ItemStack.EMPTY;
    }

    /**
     * Drops everything up to and including the first colon, so "minecraft:stone" becomes "stone".
     * An id without a colon is returned unchanged.
     */
    static String shortId(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(colon + 1);
    }
}
