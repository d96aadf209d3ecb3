package com.galletor.client.gui;

import com.galletor.ability.Ability;
import com.galletor.client.state.EditorState;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tooltip mock-up for the item being edited. It shows the original item's icon,
 * the rendered name and the first few lines of lore, read from the EditorState
 * every frame.
 *
 * <p>Stateless apart from the EditorState passed in; the only render entry is
 * {@link #render}. Lore lines beyond the given maximum collapse into a "+N"
 * indicator.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class TooltipPreview {

    private static final int LINE_HEIGHT = 10;

    private TooltipPreview() {
    }

    /**
     * Recommended height (px) for a tooltip mock with the given maximum number of
     * lore lines: 26 px down to the first lore row, lore rows, the optional "+N" row,
     * optional effect-summary row, plus 8 px of vertical padding.
     */
    public static int heightFor(EditorState state, int maxLore) {
        int lore = Math.min(state.lore().size(), maxLore);
        int more = state.lore().size() > maxLore ? 9 : 0;
        int summary = state.abilities().isEmpty() ? 0 : 9;
        return 26 + lore * 9 + more + summary + 8;
    }

    /**
     * Renders the tooltip mock at {@code (x, y)} sized {@code w x h}, showing up to
     * {@code maxLore} lore lines. Lines beyond that are condensed into a "+N" hint.
     * The header holds the item's icon and the live name; the abilities follow the
     * lore as a one-line summary.
     */
    public static void render(GuiGraphics g, Font font, EditorState state, int x, int y, int w, int h, int maxLore) {
        g.fill(x, y, x + w, y + h, Theme.BG_0);
        Theme.sunken(g, x, y, w, h);
        Theme.outline(g, x, y, w, h, Theme.ACCENT_LO);

        // Accent stripe down the left edge.
        g.fill(x + 1, y + 1, x + 3, y + h - 1, Theme.ACCENT);
        
        g.drawString(font, Component.translatable("galletor.ui.preview").getString(), x + 9, y + 4, Theme.TEXT_MUTE, true);

        // item icon + name in the header band
        int ix = x + 9;
        int iy = y + 14;
        g.fill(ix, iy, ix + 18, iy + 18, Theme.SLOT_BG);
        Theme.sunken(g, ix, iy, 18, 18);
        g.renderItem(state.original(), ix + 1, iy + 1);

        int tx = ix + 24;
        g.drawString(font, state.nameComponent(), tx, iy + 1, Theme.TEXT, true);

        // lore body
        List<Component> loreLines = state.loreComponents();
        int renderedLore = Math.min(loreLines.size(), maxLore);

        for (int i = 0; i < renderedLore; i++) {
            g.drawString(font, loreLines.get(i), tx, iy + 12 + i * 9, Theme.TEXT_DIM, true);
        }

        if (loreLines.size() > renderedLore) {
            g.drawString(font, "+" + (loreLines.size() - renderedLore), tx, iy + 12 + renderedLore * 9, Theme.TEXT_MUTE, true);
        }

        // effect summary as a one-line readout under the lore and the +N row
        int summaryRow = renderedLore + (loreLines.size() > renderedLore ? 1 : 0);
        renderEffectSummary(g, font, state, tx, iy + 12 + summaryRow * 9, w - (tx - x) - 6);
    }

    // one-line readout of each ability's summary, truncated to fit the tooltip width
    private static void renderEffectSummary(GuiGraphics g, Font font, EditorState state, int x, int y, int maxWidth) {
        if (state.abilities().isEmpty()) return;
        StringBuilder sb = new StringBuilder();

        for (Ability a : state.abilities()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(a.summary());
        }

        String joined = sb.toString();

        if (font.width(joined) > maxWidth) {
            String slice = font.plainSubstrByWidth(joined, maxWidth - 8);
            joined = slice + "...";
        }

        g.drawString(font, joined, x, y, Theme.ACCENT, true);
    }
}
