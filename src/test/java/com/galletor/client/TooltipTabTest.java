package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.drag;
import static com.galletor.client.Hands.caption;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;
import com.galletor.visual.PanelLayout.Kind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;

/**
 * J28: theme, text and lines, colours and frame, the block stack (add, drag, cycle), width, corner and reset; J35: the
 * applied label as the client draws the item's tooltip.
 */
class TooltipTabTest extends ClientFixture {

    @Test
    void labelAndItsBlockStackComeBackInHandAndResetDropsTheLayout() {
        openEditor();
        tab("galletor.ui.tab.tooltip");
        click(widget(t(ItemLabel.Theme.ARCANE.translationKey())));
        type(box(0), "Winter Feast");
        type(box(1), "For the bold");
        click(beside(t("galletor.label.occasion")));
        click(beside(t("galletor.label.window")));

        click(widget(kind("gap")));                         // in above the body: rows icon+name, badges, rule, gap | foot
        Hands.scroll(320, 200, 40);                         // back to the top of the tab
        int[] gap = caption(kind("gap"));
        int[] top = caption(kind("icon_name"));
        drag(gap[0] - 10, gap[1] + 4, top[0] - 10, top[1] + 2);
        click(beside(kind("rule")));                        // the rule's next style
        click(widget("184 >"));
        click(widget("notch"));
        apply();

        ItemLabel label = LabelStorage.read(hand());
        assertEquals(ItemLabel.Theme.ARCANE, label.theme());
        assertEquals("Winter Feast", label.occasion());
        assertEquals(List.of("For the bold"), label.lines());
        assertTrue(label.frame());
        PanelLayout layout = label.layout();
        assertEquals(List.of(Kind.GAP, Kind.ICON_NAME, Kind.BADGES, Kind.RULE, Kind.FOOT),
                layout.rows().stream().map(PanelLayout.Block::kind).toList());
        assertNotEquals(PanelLayout.Rule.GEM, layout.rows().get(3).rule());
        assertEquals(190, layout.width());
        assertEquals(PanelLayout.Corner.FLOURISH, layout.corner());

        // J35: the client's copy drawn as a tooltip: the box in the label's frame colours, then its rows' text.
        Recorder drawn = new Recorder();
        drawn.renderTooltip(Minecraft.getInstance().font, Minecraft.getInstance().player.getMainHandItem(), 8, 8);
        // Background, top edge in the border colour, bottom edge in its half-bright shade (0xD89255 -> 0x6C492A).
        assertEquals(List.of(label.background(), 0xFF000000 | label.border(), 0xFF6C492A), drawn.fills.subList(0, 3));
        assertTrue(drawn.text.contains("For the bold"));

        openEditor();
        tab("galletor.ui.tab.tooltip");
        click(Hands.seek(t("galletor.ui.layout.reset")));
        apply();
        assertNull(LabelStorage.read(hand()).layout());
    }

    /** Keeps the colour of each fill and the text of each line drawn. */
    private static final class Recorder extends GuiGraphics {
        final List<Integer> fills = new ArrayList<>();
        final List<String> text = new ArrayList<>();

        Recorder() {
            super(Minecraft.getInstance());
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int color) {
            fills.add(color);
        }

        @Override
        public int drawString(Font font, FormattedCharSequence line, int x, int y, int color, boolean shadow) {
            StringBuilder plain = new StringBuilder();
            line.accept((index, style, codePoint) -> {
                plain.appendCodePoint(codePoint);
                return true;
            });
            text.add(plain.toString());
            return super.drawString(font, line, x, y, color, shadow);
        }
    }

    private static String kind(String name) {
        return t("galletor.ui.layout.kind." + name);
    }
}
