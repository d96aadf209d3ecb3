/*
 * Lists every template in ItemTemplate.ALL as a scrolling row of icon, label and description, and
 * applies one to the editor state when it is clicked. A click hands the EditorState to the
 * template's apply consumer, and then onClose switches back to the parent editor and calls its
 * refreshLayout. The Back button also goes through onClose. Nothing is selected or sent anywhere,
 * and ItemTemplate.ALL is read again on every frame, click and scroll, so scroll is the only state
 * that changes outside init.
 */
package com.galletor.client.gui;

import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.state.EditorState;
import com.galletor.client.template.ItemTemplate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The editor's template picker: a click applies the template to the editor state and returns. */
@OnlyIn(Dist.CLIENT)
public final class TemplateScreen extends Screen {
    /**
     * Upper bounds; init shrinks the panel so that 4 pixels of window show on each side.
     */
    private static final int MAX_W = 360;
    private static final int MAX_H = 280;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 24;
    /**
     * Row height shared by drawing, hit-testing and the scroll limit.
     */
    private static final int ROW_H = 24;

    /**
     * The editor shown again on close and asked to refresh its layout.
     */
    private final EditorScreen parent;
    /**
     * Passed to the chosen template's apply consumer.
     */
    private final EditorState state;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private int scroll;
    private int gx, gy, guiWidth, guiHeight;
    private int listTop, listBottom;

    public TemplateScreen(EditorScreen parent, EditorState state) {
        super(Component.translatable("galletor.template.title"));
        this.parent = parent;
        this.state = state;
    }

    @Override
    protected void init() {
        // init reruns on resize, so the old widget references are dropped first.
        widgets.clear();
        guiWidth = Math.min(MAX_W, width - 8);
        guiHeight = Math.min(MAX_H, height - 8);
        gx = (width - guiWidth) / 2;
        gy = (height - guiHeight) / 2;
        // Example: in a 320x240 window the panel is 312x232 at (4,4), so the list runs from y 30
        // to 208.
        listTop = gy + HEADER_H + 4;
        listBottom = gy + guiHeight - FOOTER_H - 4;

        int buttonW = 78;
        SmithButton back = SmithButton.neutral(gx + guiWidth - PAD - buttonW, gy + guiHeight - FOOTER_H + 4,
                buttonW, 15, Component.translatable("galletor.journal.back"), this::onClose);
        // addWidget registers input only; render draws the widgets list itself.
        addWidget(back);
        widgets.add(back);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        g.fill(gx - 1, gy - 1, gx + guiWidth + 1, gy + guiHeight + 1, Theme.SHADOW);
        g.fill(gx, gy, gx + guiWidth, gy + guiHeight, Theme.BG_1);
        Theme.outline(g, gx, gy, guiWidth, guiHeight, Theme.ACCENT_LO);

        // The header is drawn here directly: a BG_3 band with a sunken bevel and a one-pixel
        // accent rule beneath it.
        g.fill(gx + 1, gy + 1, gx + guiWidth - 1, gy + HEADER_H, Theme.BG_3);
        Theme.sunken(g, gx + 1, gy + 1, guiWidth - 2, HEADER_H - 1);
        g.fill(gx + 1, gy + HEADER_H, gx + guiWidth - 1, gy + HEADER_H + 1, Theme.ACCENT);
        g.drawString(font, title.getString(), gx + PAD, gy + 7, Theme.ACCENT_HI, true);

        renderList(g, mouseX, mouseY);

        int footerY = gy + guiHeight - FOOTER_H;
        g.fill(gx + 1, footerY, gx + guiWidth - 1, gy + guiHeight - 1, Theme.BG_0);
        g.fill(gx + 1, footerY, gx + guiWidth - 1, footerY + 1, Theme.ACCENT_LO);
        g.drawString(font, translate("galletor.template.hint"),
                gx + PAD, footerY + 8, Theme.TEXT_MUTE, true);

        // The widgets are drawn last so they sit above the footer band.
        for (AbstractWidget widget : widgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int x = gx + PAD;
        int w = guiWidth - PAD * 2;
        g.fill(x, listTop, x + w, listBottom, Theme.BG_0);
        Theme.outline(g, x, listTop, w, listBottom - listTop, Theme.LINE);

        g.enableScissor(x + 1, listTop + 1, x + w - 1, listBottom - 1);
        List<ItemTemplate> templates = ItemTemplate.ALL;
        int y = listTop + 2;
        for (int i = scroll; i < templates.size() && y < listBottom; i++, y += ROW_H) {
            ItemTemplate template = templates.get(i);
            boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + ROW_H;
            // Only hover is highlighted, because a click applies the template at once and there is
            // no selection; other rows are striped by their index.
            if (hovered) {
                g.fill(x + 1, y, x + w - 1, y + ROW_H - 1, Theme.accentTint(0x2A));
                g.fill(x + 1, y, x + 3, y + ROW_H - 1, Theme.ACCENT);
            } else {
                Theme.stripe(g, x + 1, y, w - 2, ROW_H - 1, i);
            }

            ItemStack icon = JournalChrome.iconOf(template.icon());
            if (!icon.isEmpty()) {
                g.renderFakeItem(icon, x + 6, y + 4);
            }
            g.drawString(font, translate(template.labelKey()), x + 27, y + 4, Theme.ACCENT_HI, true);
            // The description width leaves out the 27-pixel icon column and 6 pixels on the right.
            g.drawString(font, fit(translate(template.descriptionKey()), w - 33), x + 27, y + 14,
                    Theme.TEXT_MUTE, true);
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = gx + PAD;
        int w = guiWidth - PAD * 2;
        // The hit area starts at listTop + 2 to match the first drawn row.
        if (mouseX >= x && mouseX < x + w && mouseY >= listTop + 2 && mouseY < listBottom) {
            // Example: 30 pixels below that origin gives 30/24 = 1, the second visible row, plus
            // scroll.
            int row = (int) ((mouseY - (listTop + 2)) / ROW_H) + scroll;
            List<ItemTemplate> templates = ItemTemplate.ALL;
            if (row >= 0 && row < templates.size()) {
                // Runs before onClose, so the parent's refreshLayout comes after the template has
                // been given the state.
                templates.get(row).apply().accept(state);
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseY >= listTop && mouseY <= listBottom) {
            // With the list from 30 to 208, (178-4)/24 = 7 rows fit, so 10 templates allow scroll
            // up to 3.
            int visible = Math.max(1, (listBottom - listTop - 4) / ROW_H);
            int max = Math.max(0, ItemTemplate.ALL.size() - visible);
            scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the editor that opened this picker instead of closing every screen, then
        // has it refresh its layout.
        Minecraft.getInstance().setScreen(parent);
        parent.refreshLayout();
    }

    private String fit(String text, int width) {
        // Text that is too wide is cut to width minus 6 pixels, with room left for the appended
        // dots.
        return font.width(text) <= width
                ? text
                : font.plainSubstrByWidth(text, width - 6) + "...";
    }

    private static String translate(String key) {
        return Component.translatable(key).getString();
    }
}
