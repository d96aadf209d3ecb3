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

import java.util.List;

import org.junit.jupiter.api.Test;

/** J28: theme, text and lines, colours and frame, the block stack (add, drag, cycle), width, corner and reset. */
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

        openEditor();
        tab("galletor.ui.tab.tooltip");
        click(Hands.seek(t("galletor.ui.layout.reset")));
        apply();
        assertNull(LabelStorage.read(hand()).layout());
    }

    private static String kind(String name) {
        return t("galletor.ui.layout.kind." + name);
    }
}
