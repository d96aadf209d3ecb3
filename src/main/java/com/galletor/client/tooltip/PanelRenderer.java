/*
 * Draws one PanelPiece row as a client tooltip component. getWidth reports the piece's shared
 * width and getHeight picks a height from the block kind; renderImage then draws that kind's
 * content from the given origin. Colours come from the accent made opaque, a dim shade of it, and
 * the layout's title colour. The piece flagged topEdge draws the top corners, and a FOOT row draws
 * the bottom ones. All painting goes through fill, which skips empty rectangles.
 */
package com.galletor.client.tooltip;

import com.galletor.visual.PanelLayout;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws one row of a labelled item's panel: an icon in its frame, a name, badges in small
 * bordered boxes, a rule, a gap, or the closing corners.
 */
@OnlyIn(Dist.CLIENT)
public final class PanelRenderer implements ClientTooltipComponent {

    /**
     * Used as the height of a FOOT row.
     */
    private static final int PAD = 3;
    private static final int ICON = 16;
    /**
     * Side of an icon slot: the 16-pixel item plus INSET on each side, 4 + 16 + 4 = 24. It is also
     * the height of icon rows.
     */
    private static final int SLOT = 24;
    /** Offset of the item inside its slot. */
    private static final int INSET = 4;
    /** Height of a name band drawn beside a model. */
    private static final int BESIDE = 18;

    private final PanelPiece piece;

    public PanelRenderer(PanelPiece piece) {
        this.piece = piece;
    }

    @Override
    public int getWidth(Font font) {
        // All pieces from one tooltip share this width, so frames, rules and corners line up from
        // row to row.
        return piece.width();
    }

    /**
     * For example, a NAME with no indent is SLOT / 2 = 12 tall, and one with an indent is BESIDE =
     * 18. A badge row is 13, so its 11-pixel boxes fit. A DOUBLE rule is 7 and other rules are 5,
     * while GAP is exactly its size in pixels.
     */
    public int getHeight() {
        return switch (piece.block().kind()) {
            case ICON_NAME -> SLOT;
            case ICON -> SLOT;
            case NAME -> piece.block().size() > 0 ? BESIDE : SLOT / 2;
            case BADGES -> 2 + 9 + 2;
            case RULE -> piece.block().rule() == PanelLayout.Rule.DOUBLE ? 7 : 5;
            case GAP -> piece.block().size();
            case FOOT -> PAD;
        };
    }

    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        // The alpha is forced to 0xFF because fill takes ARGB colours. dim is the accent at 45%
        // brightness, also opaque.
        int accent = 0xFF000000 | piece.accent();
        int title = piece.layout().titleColour(piece.accent());
        int dim = shade(piece.accent(), 0.45f);
        int width = piece.width();
        int height = getHeight();

        // The top corners are drawn before the row's content, above the first row.
        if (piece.topEdge()) corners(g, x, y, width, height, accent, true);

        switch (piece.block().kind()) {
            case ICON_NAME -> iconName(font, g, x, y, width, accent, dim, title);
            case ICON -> icon(g, x, y, width, accent, dim);
            case NAME -> name(font, g, x, y, width, title);
            case BADGES -> badges(font, g, x, y, width, accent, dim);
            case RULE -> rule(g, x, y, width, accent, dim);
            // GAP has no case here: its height alone makes the space.
            case FOOT -> corners(g, x, y, width, height, accent, false);
        }
    }

    // ==================== parts ====================

    /** The icon in its slot with the name beside it; mirrored when the block aligns right. */
    private void iconName(Font font, GuiGraphics g, int x, int y, int width, int accent, int dim, int title) {
        boolean rightHand = piece.block().align() == PanelLayout.Align.RIGHT;
        // Right-aligned, the slot sits at the right edge, e.g. x = 10 and width = 120 give iconX =
        // 106.
        int iconX = rightHand ? x + width - SLOT : x;
        iconFrame(g, iconX, y, accent, dim);
        g.renderItem(piece.icon(), iconX + INSET, y + INSET);

        int textX = rightHand
                ? x
                : x + SLOT + 2 * INSET;
        // Both sides give width - SLOT - 2 * INSET of room, e.g. 120 - 24 - 8 = 88.
        int room = rightHand ? width - SLOT - 2 * INSET : x + width - textX;
        FormattedCharSequence text = cut(font, piece.title(), room);
        // The text is centred in the 24-pixel row: (24 - lineHeight) / 2 below the row's top.
        g.drawString(font, text, textX, y + (getHeight() - font.lineHeight) / 2, title, true);
    }

    /** An icon in its slot with no name beside it. */
    private void icon(GuiGraphics g, int x, int y, int width, int accent, int dim) {
        int iconX = align(piece.block().align(), x, width, SLOT);
        iconFrame(g, iconX, y, accent, dim);
        g.renderItem(piece.icon(), iconX + INSET, y + INSET);
    }

    /** The name cut to the first line that fits in {@code room}; nothing if there is no room. */
    private static FormattedCharSequence cut(Font font, Component text, int room) {
        if (room <= 0) return FormattedCharSequence.EMPTY;
        if (font.width(text) <= room) return text.getVisualOrderText();
        // The title is wrapped at room and only its first line is drawn; the rest is dropped.
        return font.split(text, room).get(0);
    }

    private void name(Font font, GuiGraphics g, int x, int y, int width, int title) {
        int indent = piece.block().size();
        // An indented name starts at its indent and centres in the band; otherwise it aligns itself.
        int textX = indent > 0
                ? x + indent
                : align(piece.block().align(), x, width, font.width(piece.title()));
        // An indented name is centred in the BESIDE band; otherwise it sits 2 pixels below the
        // row's top.
        int textY = indent > 0 ? y + (BESIDE - font.lineHeight) / 2 : y + 2;

        // Room runs from textX to the right edge. A centred title wider than the row starts at x
        // because align clamps, and is then cut.
        g.drawString(font, cut(font, piece.title(), x + width - textX), textX, textY, title, true);
    }

    private void badges(Font font, GuiGraphics g, int x, int y, int width, int accent, int dim) {
        // A row that fits is aligned as a whole; a row that does not starts at the left edge,
        // and badges that would run past the right edge are not drawn.
        int total = 0;
        // Each badge counts its box, text plus 7, and a 4-pixel gap; the last gap is then taken
        // off. Badges 20 and 30 wide give 31 + 41 - 4 = 68, which equals 27 + 4 + 37.
        for (Component badge : piece.badges()) total += font.width(badge) + 11;
        if (total > 0) total -= 4;

        int cursor = total > width ? x : align(piece.block().align(), x, width, total);
        for (Component badge : piece.badges()) {
            int boxWidth = font.width(badge) + 7;
            // Drawing stops at the first box that would cross the right edge, so every later badge
            // is dropped too.
            if (cursor + boxWidth > x + width) return;
            outline(g, cursor, y, boxWidth, 11, dim);
            // Badge text sits 4 pixels in and 2 down inside its 11-pixel box, drawn in the accent
            // with no shadow.
            g.drawString(font, badge, cursor + 4, y + 2, accent, false);
            cursor += boxWidth + 4;
        }
    }

    private static int align(PanelLayout.Align align, int x, int width, int content) {
        return switch (align) {
            case LEFT -> x;
            // A negative spare width is clamped to 0. With width 100 and content 40, CENTRE gives
            // x + 30 and RIGHT gives x + 60; content 140 gives x for both.
            case CENTRE -> x + Math.max(0, (width - content) / 2);
            case RIGHT -> x + Math.max(0, width - content);
        };
    }

    // ==================== frames ====================

    /** The ornament around an icon slot; none when the block has no frame. */
    private void iconFrame(GuiGraphics g, int x, int y, int accent, int dim) {
        int size = SLOT;
        PanelLayout.Frame frame = piece.block().frame();
        if (frame == null) return;
        switch (frame) {
            case BRACKET -> {
                // Two L marks with 6-pixel arms, at the top-left and bottom-right corners of the
                // slot only.
                fill(g, x, y, 6, 1, accent);
                fill(g, x, y, 1, 6, accent);
                fill(g, x + size - 6, y + size - 1, 6, 1, accent);
                fill(g, x + size - 1, y + size - 6, 1, 6, accent);
            }
            case DIAMOND -> {
                int cx = x + size / 2;
                int cy = y + size / 2;
                int radius = size / 2;
                // With a radius of 12, rows cy - i and cy + i get one pixel each at cx - (12 - i)
                // and cx + (11 - i). At i = 0 these are the slot's left and right edges, and row i
                // = 0 is simply drawn twice.
                for (int i = 0; i < radius; i++) {
                    // The points nearest the middle row are bright, the rest dim.
                    int c = i < 3 ? accent : dim;
                    int run = radius - i;
                    fill(g, cx - run, cy - i, 1, 1, c);
                    fill(g, cx + run - 1, cy - i, 1, 1, c);
                    fill(g, cx - run, cy + i, 1, 1, c);
                    fill(g, cx + run - 1, cy + i, 1, 1, c);
                }
            }
            case PLATE -> {
                fill(g, x, y, size, size, shade(piece.accent(), 0.18f));
                outline(g, x, y, size, size, dim);
                // The outer outline sits 2 pixels outside the slot on every side, so it reaches
                // beyond the slot.
                outline(g, x - 2, y - 2, size + 4, size + 4, accent);
            }
            case RUNIC -> {
                // 5-pixel L marks at all four corners of the slot.
                fill(g, x, y, 5, 1, accent);
                fill(g, x, y, 1, 5, accent);
                fill(g, x + size - 5, y, 5, 1, accent);
                fill(g, x + size - 1, y, 1, 5, accent);
                fill(g, x, y + size - 1, 5, 1, accent);
                fill(g, x, y + size - 5, 1, 5, accent);
                fill(g, x + size - 5, y + size - 1, 5, 1, accent);
                fill(g, x + size - 1, y + size - 5, 1, 5, accent);
            }
            default -> {
            }
        }
    }

    // ==================== rules ====================

    private void rule(GuiGraphics g, int x, int y, int width, int accent, int dim) {
        // mid is the middle row, e.g. y + 2 for a 5-pixel rule and y + 3 for a 7-pixel DOUBLE.
        int mid = y + getHeight() / 2;
        PanelLayout.Rule rule = piece.block().rule();
        if (rule == null) return;
        switch (rule) {
            case THIN -> fill(g, x, mid, width, 1, dim);
            case DOUBLE -> {
                fill(g, x, mid - 2, width, 1, dim);
                // The lower line is inset 6 pixels at each end. The diamond sits on the upper
                // line, 2 above mid.
                fill(g, x + 6, mid + 1, width - 12, 1, dim);
                diamond(g, x + width / 2, mid - 2, 3, accent);
            }
            case DASHED -> {
                // 3-pixel dashes every 6 pixels, and the last is clipped to the width: width 20
                // gives dashes at 0, 6, 12 and 18, the last 2 long.
                for (int i = 0; i < width; i += 6) fill(g, x + i, mid, Math.min(3, width - i), 1, dim);
            }
            case TICKED -> {
                fill(g, x, mid, width, 1, dim);
                fill(g, x, mid - 1, 1, 3, accent);
                fill(g, x + width - 1, mid - 1, 1, 3, accent);
            }
            case GEM -> {
                int gap = 4;
                // Each half stops 4 pixels short of the centre, leaving room for the 7-pixel wide
                // diamond of radius 3.
                fill(g, x, mid, width / 2 - gap, 1, dim);
                fill(g, x + width / 2 + gap, mid, width / 2 - gap, 1, dim);
                diamond(g, x + width / 2, mid, 3, accent);
            }
            case CHEVRON -> {
                fill(g, x, mid, width / 2 - 5, 1, dim);
                fill(g, x + width / 2 + 5, mid, width / 2 - 5, 1, dim);
                // Two arms of 4 pixels each go down from mid - 2 to mid + 1 and meet at the
                // centre, forming a V 8 pixels wide.
                for (int i = 0; i < 4; i++) {
                    fill(g, x + width / 2 - 4 + i, mid - 2 + i, 1, 1, accent);
                    fill(g, x + width / 2 + 3 - i, mid - 2 + i, 1, 1, accent);
                }
            }
            default -> {
            }
        }
    }

    private static void diamond(GuiGraphics g, int cx, int cy, int radius, int colour) {
        // Filled rows shrink by 2 pixels per step away from the middle: a radius of 3 gives widths
        // 7, 5, 3 and 1. The middle row is drawn once.
        for (int i = 0; i <= radius; i++) {
            int run = (radius - i) * 2 + 1;
            fill(g, cx - (radius - i), cy - i, run, 1, colour);
            if (i > 0) fill(g, cx - (radius - i), cy + i, run, 1, colour);
        }
    }

    // ==================== corners ====================

    /** The outer corners, drawn just outside the band: at the top of the first row or the bottom of the foot. */
    private void corners(GuiGraphics g, int x, int y, int width, int height, int accent, boolean top) {
        PanelLayout.Corner corner = piece.layout().corner();
        if (corner == PanelLayout.Corner.NONE) return;
        // Corners sit 3 pixels outside the row on each side. edge is the outermost line, and step
        // points back toward the row, down at the top and up at the bottom.
        int left = x - 3;
        int right = x + width + 3 - 1;
        int edge = top ? y - 3 : y + height + 3 - 1;
        int step = top ? 1 : -1;

        switch (corner) {
            case BRACKET -> {
                // The vertical arms start at edge at the top, but 4 pixels above edge at the
                // bottom, so the 5-pixel L always opens toward the row.
                fill(g, left, edge, 5, 1, accent);
                fill(g, right - 4, edge, 5, 1, accent);
                fill(g, left, top ? edge : edge - 4, 1, 5, accent);
                fill(g, right, top ? edge : edge - 4, 1, 5, accent);
            }
            case NOTCH -> {
                for (int i = 0; i < 4; i++) {
                    // Four pixels on a diagonal, stepping inward and toward the row from each
                    // corner.
                    fill(g, left + i, edge + i * step, 1, 1, accent);
                    fill(g, right - i, edge + i * step, 1, 1, accent);
                }
            }
            case FLOURISH -> {
                fill(g, left, edge, 7, 1, accent);
                fill(g, right - 6, edge, 7, 1, accent);
                fill(g, left, top ? edge : edge - 6, 1, 7, accent);
                fill(g, right, top ? edge : edge - 6, 1, 7, accent);
                // A 7-pixel L plus a 2-pixel dash two pixels past its arm: the arm covers 0 to 6
                // from left, a gap covers 7 to 8, and the dash covers 9 to 10.
                fill(g, left + 9, edge, 2, 1, accent);
                fill(g, right - 10, edge, 2, 1, accent);
            }
            case PIN -> {
                fill(g, left, top ? edge : edge - 1, 2, 2, accent);
                fill(g, right - 1, top ? edge : edge - 1, 2, 2, accent);
            }
            case NONE -> {
            }
        }
    }

    // ==================== paint ====================

    private static void fill(GuiGraphics g, int x, int y, int w, int h, int colour) {
        // Widths or heights of zero or less draw nothing, which covers narrow rows where width / 2
        // - gap or width - 12 drops below 1.
        if (w <= 0 || h <= 0) return;
        g.fill(x, y, x + w, y + h, colour);
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int colour) {
        // A 1-pixel border: top, bottom, left and right edges, with each corner painted twice.
        fill(g, x, y, w, 1, colour);
        fill(g, x, y + h - 1, w, 1, colour);
        fill(g, x, y, 1, h, colour);
        fill(g, x + w - 1, y, 1, h, colour);
    }

    private static int shade(int rgb, float factor) {
        // Each channel is scaled and truncated: 0xFF8040 at 0.45 gives 114, 57 and 28, which is
        // 0xFF72391C with full alpha.
        int r = (int) (((rgb >> 16) & 0xFF) * factor);
        int g = (int) (((rgb >> 8) & 0xFF) * factor);
        int b = (int) ((rgb & 0xFF) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
