package com.galletor.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The palette and primitive drawing helpers. Every color is an ARGB int, the form used by both
 * GuiGraphics.fill and text drawing. Surfaces are flat fills under one-pixel outlines, with no
 * texture assets.
 */
public final class Theme {

    // Surfaces
    public static final int BG_0 = 0xFF17120D;
    public static final int BG_1 = 0xFF1F1812;
    public static final int BG_2 = 0xFF2A2019;
    public static final int BG_3 = 0xFF362A20;
    public static final int LINE = 0x60D6A167;
    public static final int LINE_STRONG = 0x90D6A167;

    // Text
    public static final int TEXT = 0xFFF3E7D3;
    public static final int TEXT_DIM = 0xFFC2AD8E;
    public static final int TEXT_MUTE = 0xFF8C7B60;

    // Accents
    public static final int ACCENT = 0xFFD89255;
    public static final int ACCENT_HI = 0xFFF0B27A;
    public static final int ACCENT_LO = 0xFFA0642C;
    public static final int WARN = 0xFFE0A84A;
    public static final int DANGER = 0xFFC9533D;
    public static final int GOOD = 0xFF8FB96B;

    // Slot background
    public static final int SLOT_BG = 0xFF0F0B07;

    // Layer-family tints
    public static final int FAMILY_TRIGGER = 0xFF7FA9D8;
    public static final int FAMILY_SHAPE = 0xFF86C08A;
    public static final int FAMILY_ACTION = 0xFFF0B27A;
    public static final int FAMILY_TUNING = 0xFFC2AD8E;

    // Bevel shadow and highlight
    public static final int SHADOW = 0xFF0A0705;
    public static final int SHEEN = 0x28E8C39A;

    private Theme() {
    }

    /** The accent at a given alpha, for faint stripes and tints. */
    public static int accentTint(int alpha) {
        return (alpha << 24) | (ACCENT & 0x00FFFFFF);
    }

    /** Draws a filled rectangle with a one-pixel outline, the standard panel shape. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int background, int border) {
        g.fill(x, y, x + w, y + h, background);
        outline(g, x, y, w, h, border);
    }

    /** A one-pixel rectangle outline drawn from four fills. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A horizontal hairline rule. */
    public static void dividerH(GuiGraphics g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, LINE);
    }

    /** A vertical hairline rule. */
    public static void dividerV(GuiGraphics g, int x, int y, int h) {
        g.fill(x, y, x + 1, y + h, LINE);
    }

    /**
     * The recessed look: shadow along the top and left edges, sheen along the bottom and right.
     */
    public static void sunken(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w - 1, y + 1, SHADOW);
        g.fill(x, y, x + 1, y + h - 1, SHADOW);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHEEN);
        g.fill(x + w - 1, y + 1, x + w, y + h, SHEEN);
    }

    /** The raised look: sheen along the top and left edges, shadow along the bottom and right. */
    public static void raised(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w - 1, y + 1, SHEEN);
        g.fill(x, y, x + 1, y + h - 1, SHEEN);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h, SHADOW);
    }

    /** A card: a bordered BG_2 rectangle. */
    public static void card(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BG_2);
        outline(g, x, y, w, h, LINE);
    }

    /** A section label with an accent mark and a rule extending to the right edge. */
    public static void section(GuiGraphics g, Font font, String label, int x, int y, int width) {
        g.fill(x, y + 1, x + 2, y + 7, ACCENT);
        g.drawString(font, label, x + 6, y, ACCENT_HI, true);
        int ruleX = x + 6 + font.width(label) + 4;
        if (ruleX < x + width) {
            g.fill(ruleX, y + 3, x + width, y + 4, LINE);
        }
    }

    /** Zebra striping for list rows. */
    public static void stripe(GuiGraphics g, int x, int y, int w, int h, int index) {
        if ((index % 2) == 1) {
            g.fill(x, y, x + w, y + h, 0x18000000);
        }
    }
}
