/*
 * Editor window that owns an EditorState and rebuilds its whole layout on every init: window
 * bounds, tab strip hit areas, a preview sized to the remaining room, and a scrollable content
 * area. Only the active tab is laid out; it calls back through addTabWidget and addTip to register
 * widgets and hover tips, and these are culled to the visible area. Tab widgets are drawn by the
 * screen itself inside a scissor, while footer buttons are drawn outside it. Switching tabs,
 * scrolling and refreshLayout all go through rebuildWidgets, so any change to layout state takes
 * effect only after a rebuild. Apply sends the edited stack to the server, and showResult reports
 * the outcome.
 */
package com.galletor.client.gui;

import com.galletor.client.gui.tab.AbilityTab;
import com.galletor.client.gui.tab.ApotheosisTab;
import com.galletor.client.gui.tab.AppearanceTab;
import com.galletor.client.gui.tab.AuraTab;
import com.galletor.client.gui.tab.ComponentsTab;
import com.galletor.client.gui.tab.RawNbtTab;
import com.galletor.client.gui.tab.StatsTab;
import com.galletor.client.gui.tab.TooltipTab;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.state.EditorState;
import com.galletor.network.ApplyEditPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The editor window.
 *
 * <p>Laid out as a title strip, a row of tabs, a live preview, the content of
 * the active tab, and the footer with the Template, Cancel and Apply buttons.
 * Only one tab is on screen at a time, so the window stays the same size
 * whichever one is open.
 *
 * <p>This class only chooses and drives tabs; what any section <em>is</em> lives
 * in {@link com.galletor.client.gui.tab}.
 */
@OnlyIn(Dist.CLIENT)
public final class EditorScreen extends Screen {

    private static final int MAX_W = 520;
    private static final int MAX_H = 330;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int TAB_H = 18;
    private static final int FOOTER_H = 24;
    /** Width of the scrollbar column inside the working area. */
    private static final int SCROLLBAR_W = 3;
    /** Pixels per wheel notch. */
    private static final int SCROLL_STEP = 12;

    private final EditorState state;
    /**
     * Built once per screen, so activeTab keeps indexing the same tabs across rebuilds.
     */
    private final List<EditorTab> tabs = buildTabs();
    /**
     * Kept apart from the chrome widgets because render draws these inside the content scissor and
     * the chrome outside it.
     */
    private final List<AbstractWidget> tabWidgets = new ArrayList<>();
    private final List<AbstractWidget> chromeWidgets = new ArrayList<>();
    /**
     * Filled by layoutTabStrip and read by both the strip renderer and click handling, so their
     * geometry always matches.
     */
    private final List<TabHit> tabHits = new ArrayList<>();
    /**
     * Tabs re-add their tips during layout; init clears the list first, so old tips never outlive
     * a rebuild.
     */
    private final List<Tip> tips = new ArrayList<>();

    /** Clickable region for one tab title. Recomputed on every layout. */
    private record TabHit(int index, int x, int y, int width, int height) {
        boolean hit(double mx, double my) {
            // Edges are half-open, so a click on the right or bottom edge belongs to the
            // neighbouring region.
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    /** The sections, in the order they read in the strip. */
    private static List<EditorTab> buildTabs() {
        List<EditorTab> built = new ArrayList<>(List.of(
                new AppearanceTab(), new StatsTab(), new ComponentsTab(),
                new AbilityTab(), new AuraTab(), new TooltipTab()));
        // Whether this tab appears is decided once, when the screen is built; RawNbtTab is always
        // last.
        if (ApotheosisTab.applies()) {
            built.add(new ApotheosisTab());
        }
        built.add(new RawNbtTab());
        // The list is immutable, so the tab set cannot change while the screen is open.
        return List.copyOf(built);
    }

    /**
     * Starts at 0, the appearance tab, and is never reset by init, so a rebuild keeps the open
     * tab.
     */
    private int activeTab;

    /**
     * Empty until a failed apply; init never clears it, so the failure message survives later
     * rebuilds.
     */
    private Component status = Component.empty();
    private int statusColor = Theme.TEXT_DIM;

    /** Window bounds, recomputed on init. */
    private int gx, gy, guiWidth, guiHeight;
    /** Y of the live preview strip, which sits just below the tabs. */
    private int previewY;
    /** Height of the preview strip for the stack it is showing. */
    private int previewHeight;
    /** How many decoded lore lines the preview is drawing (0, 1 or 3). */
    private int previewLoreLines;
    /** Where tab content begins and ends; between them the content scrolls. */
    private int contentTop, contentBottom;
    /** How far the active tab is scrolled, and how far it can go. */
    private int contentScroll;
    /**
     * Pixels by which the tab's required height exceeds the visible content; zero means no
     * scrolling and no scrollbar.
     */
    private int contentOverflow;

    public EditorScreen(EditorState state) {
        super(Component.translatable("galletor.ui.title"));
        this.state = state;
    }

    // --- services for tabs -------------------------------------------------

    public Font fontRef() {
        // Lets tabs measure text with the screen's font; it is only set once the screen has been
        // initialised.
        return font;
    }

    /**
     * Adds a widget the active tab owns, so it is removed again when the tab changes.
     *
     * <p>A widget lying wholly outside the visible content area is never added at all,
     * so it neither draws nor takes input.
     */
    public void addTabWidget(AbstractWidget widget) {
        int top = widget.getY();
        int bottom = top + widget.getHeight();
        // Touching edges count as visible. With contentTop 100, a widget at y 90 with height 8
        // ends at 98 and is dropped, while one at 95 with height 10 is kept and its overhang is
        // clipped by the scissor.
        if (bottom < contentTop || top > contentBottom) {
            return;
        }
        tabWidgets.add(widget);
        // addWidget registers the widget for input and focus but not for drawing, which is why
        // render draws tabWidgets itself.
        addWidget(widget);
    }

    private void addChromeWidget(AbstractWidget widget) {
        // Chrome widgets are never culled; they sit outside the scrolled content.
        chromeWidgets.add(widget);
        addWidget(widget);
    }

    /**
     * Attaches a hover tip to the area {@code (x, y, width, height)}.
     *
     * <p>Tips are collected rather than drawn by the caller, and drawn by the
     * screen only while the pointer is inside the content area. A null or empty
     * text adds nothing.
     */
    public void addTip(int x, int y, int width, int height, String text) {
        // A null or empty text adds nothing, so callers may pass optional text without checking it
        // first.
        if (text == null || text.isEmpty()) {
            return;
        }
        tips.add(new Tip(x, y, width, height, List.of(text)));
    }

    /** As {@link #addTip(int, int, int, int, String)}, for a tip that reads as lines. */
    public void addTip(int x, int y, int width, int height, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // The copy keeps later changes to the caller's list from altering the tip.
        tips.add(new Tip(x, y, width, height, List.copyOf(lines)));
    }

    private record Tip(int x, int y, int width, int height, List<String> lines) {
        boolean hit(int mx, int my) {
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    // --- tips --------------------------------------------------------------

    /** Widest a tip's text column may reach before it wraps. */
    private static final int TIP_MAX_W = 200;
    /** Vertical distance between tip lines. */
    private static final int TIP_LINE_H = 10;

    /**
     * The stack drawn in the header, rebuilt from the state on every init.
     */
    private ItemStack previewStack = ItemStack.EMPTY;

    /** Rebuilds the preview's stack and the layout after the state changed. */
    public void refreshLayout() {
        previewStack = state.toStack();
        GuiEventListener typing = getFocused();
        // rebuildWidgets drops the screen's widgets and runs init again, so widgets, tips and hit
        // areas are laid out afresh against the new state.
        rebuildWidgets();
        // The rebuild also drops the focus: a text box whose responder asked for it hands the focus
        // and cursor to its replacement at the same place, so typing goes on past one character.
        if (typing instanceof EditBox box) {
            for (AbstractWidget widget : tabWidgets) {
                if (widget instanceof EditBox same && same.getX() == box.getX() && same.getY() == box.getY()) {
                    setFocused(same);
                    same.setCursorPosition(box.getCursorPosition());
                    break;
                }
            }
        }
    }

    /** Apply's outcome: close on success, show the reason on failure. */
    public void showResult(boolean success, Component message) {
        if (success) {
            // Success closes the window without touching the status line.
            onClose();
            return;
        }
        status = message;
        // Failure keeps the window open and recolours the status text drawn in the footer.
        statusColor = Theme.DANGER;
    }

    // --- layout ------------------------------------------------------------

    @Override
    protected void init() {
        previewStack = state.toStack();

        // Screen has already discarded the old widgets, so these lists must be emptied too or
        // render would draw stale widgets and match stale hits.
        tabWidgets.clear();
        chromeWidgets.clear();
        tabHits.clear();
        tips.clear();

        // The window is capped at 520 by 330 and keeps a 4-pixel margin on each side; a 400-wide
        // screen gives guiWidth 392 at gx 4.
        guiWidth = Math.min(MAX_W, width - 8);
        guiHeight = Math.min(MAX_H, height - 8);
        gx = (width - guiWidth) / 2;
        gy = (height - guiHeight) / 2;

        int innerX = gx + PAD;
        int innerW = guiWidth - PAD * 2;

        layoutTabStrip(innerX, gy + HEADER_H, innerW);

        int footerY = gy + guiHeight - FOOTER_H;
        int afterTabs = gy + HEADER_H + TAB_H + 4;
        // The preview shows three lore lines while they fit, else one, else none,
        // always leaving at least 60 pixels for the tab content.
        int roomForPreview = footerY - afterTabs - 60;
        previewLoreLines = roomForPreview >= TooltipPreview.heightFor(state, 3)
                ? 3
                : roomForPreview >= TooltipPreview.heightFor(state, 1) ? 1 : 0;
        previewHeight = TooltipPreview.heightFor(state, previewLoreLines);
        previewY = afterTabs;
        // Content begins 6 pixels below the preview and ends 3 above the footer rule.
        contentTop = previewY + previewHeight + 6;
        contentBottom = footerY - 3;

        // The tab is laid out at its full height, shifted by the scroll; widgets
        // that fall wholly outside the content area are dropped by addTabWidget.
        EditorTab tab = tabs.get(activeTab);
        int visibleHeight = Math.max(0, contentBottom - contentTop);
        int required = tab.requiredHeight(state, innerW);
        // Clamping the old scroll matters when content shrank or the window resized. For example,
        // required 400 and visible 180 give an overflow of 220, so a previous scroll of 300
        // becomes 220.
        contentOverflow = Math.max(0, required - visibleHeight);
        contentScroll = Mth.clamp(contentScroll, 0, contentOverflow);
        // A column is taken for the scrollbar only when there is something to scroll.
        int contentW = innerW - (contentOverflow > 0 ? SCROLLBAR_W + 3 : 0);
        // The tab is laid out from contentTop minus the scroll, so scrolled-past content sits
        // above the area and addTabWidget culls it.
        tab.layout(this, state, innerX, contentTop - contentScroll, contentW, required);

        // An inner width of 504 gives 74-pixel buttons, while an inner width of 100 gives (100 -
        // 12) / 2 = 44.
        int buttonW = Math.min(74, (innerW - 12) / 2);
        int buttonY = footerY + 4;
        // Apply stays disabled while the state's custom data is invalid; this is re-read on every
        // rebuild.
        boolean ready = state.customDataValid();
        addChromeWidget(SmithButton.accent(
                gx + guiWidth - PAD - buttonW, buttonY, buttonW, 15,
                Component.translatable("galletor.ui.apply"), this::apply).enabled(ready));
        addChromeWidget(SmithButton.neutral(
                gx + guiWidth - PAD - buttonW * 2 - 4, buttonY, buttonW, 15,
                Component.translatable("galletor.ui.cancel"), this::onClose));
        addChromeWidget(SmithButton.neutral(
                gx + PAD, buttonY, buttonW, 15,
                Component.translatable("galletor.template.button"),
                () -> Minecraft.getInstance().setScreen(new TemplateScreen(this, state))));
    }

    /**
     * Lays the tab titles into one row, with an even padding per tab.
     *
     * <p>When the labels cannot all be shown in full, each is truncated to an
     * equal share of the row, by the width it is drawn at.
     */
    private void layoutTabStrip(int x, int y, int available) {
        int gap = 2;
        // With n tabs there are n - 1 two-pixel gaps between them.
        int gaps = gap * (tabs.size() - 1);
        int wanted = 0;
        for (EditorTab tab : tabs) {
            // Untruncated translated titles are summed to measure how much text the strip wants.
            wanted += font.width(Component.translatable(tab.labelKey()).getString());
        }
        // Spread the surplus over the tabs as padding, between 4 and 20 pixels each.
        int pad = Math.max(4, Math.min(20, (available - gaps - wanted) / tabs.size()));
        int room = available - gaps - pad * tabs.size();
        // Continuing the example: room = 504 - 12 - 140 = 352, which is at least 300, so nothing
        // is truncated. With a wanted of 400 and available 300, the pad is 4 and room is 260, so
        // each title gets a 37-pixel budget.
        boolean truncate = room < wanted;
        int cursor = x;
        for (int i = 0; i < tabs.size(); i++) {
            String label = Component.translatable(tabs.get(i).labelKey()).getString();
            if (truncate) {
                // The padding is inside the slot, so this budget is what the title itself gets.
                int budget = Math.max(8, room / tabs.size());
                // Every title is cut to the same budget, including short ones that already fit,
                // and none gets less than 8 pixels.
                label = font.plainSubstrByWidth(label, budget);
            }
            // The slot is the drawn title plus the padding; renderTabStrip centres the title, so
            // the padding splits evenly on both sides.
            int width = font.width(label) + pad;
            tabHits.add(new TabHit(i, cursor, y, width, TAB_H));
            cursor += width + gap;
        }
    }

    /** The tab's label as it actually fits its padded slot. */
    private String tabLabel(TabHit tab) {
        String full = Component.translatable(tabs.get(tab.index()).labelKey()).getString();
        // Keeps 2 pixels clear at each edge. Because the padding is at least 4, a title that was
        // not truncated always fits in full here.
        return font.width(full) <= tab.width() - 4
                ? full : font.plainSubstrByWidth(full, tab.width() - 4);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draw order sets stacking: frame, header, strip and preview, then clipped content and the
        // scrollbar, then the footer and buttons, with the hover tip last.
        renderBackground(g, mouseX, mouseY, partialTick);

        // Window frame.
        g.fill(gx - 1, gy - 1, gx + guiWidth + 1, gy + guiHeight + 1, Theme.SHADOW);
        g.fill(gx, gy, gx + guiWidth, gy + guiHeight, Theme.BG_1);
        Theme.outline(g, gx, gy, guiWidth, guiHeight, Theme.ACCENT_LO);

        renderHeader(g);
        renderTabStrip(g, mouseX, mouseY);

        TooltipPreview.render(g, font, state,
                gx + PAD, previewY, guiWidth - PAD * 2, previewHeight, previewLoreLines);

        // The active section draws only inside the content area.
        g.enableScissor(gx + 1, contentTop, gx + guiWidth - 1, contentBottom);
        tabs.get(activeTab).renderContent(g, font, state, mouseX, mouseY);
        for (AbstractWidget widget : tabWidgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
        // Must be disabled before the footer and buttons, or they would be clipped away.
        g.disableScissor();
        renderScrollbar(g);

        renderFooter(g);
        for (AbstractWidget widget : chromeWidgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
        renderTip(g, mouseX, mouseY);
    }

    /**
     * Draws the first hover tip under the pointer, if the pointer is inside the
     * content area.
     */
    private void renderTip(GuiGraphics g, int mouseX, int mouseY) {
        // Only the vertical band is tested; the horizontal position is left to each tip's own
        // region.
        if (mouseY < contentTop || mouseY > contentBottom) {
            return;
        }
        // Tips are tested in the order they were added, so the earliest matching tip wins where
        // regions overlap.
        for (Tip tip : tips) {
            if (tip.hit(mouseX, mouseY)) {
                drawTip(g, tip, mouseX, mouseY);
                return;
            }
        }
    }

    /** Draws one tip at z 400, above everything else on screen. */
    private void drawTip(GuiGraphics g, Tip tip, int mouseX, int mouseY) {
        // Pushing and popping confines the z shift to this tip.
        g.pose().pushPose();
        g.pose().translate(0.0F, 0.0F, 400.0F);
        drawTipAt(g, tip, mouseX, mouseY);
        g.pose().popPose();
    }

    private void drawTipAt(GuiGraphics g, Tip tip, int mouseX, int mouseY) {
        // The wrap width is 200, narrowed on small windows to the window width less three
        // paddings.
        int maxW = Math.min(TIP_MAX_W, guiWidth - PAD * 3);
        List<FormattedCharSequence> lines =
                new ArrayList<>();
        for (String line : tip.lines()) {
            // Each source line is wrapped separately, so one long line may produce several rows.
            lines.addAll(font.split(Component.literal(line), maxW));
        }
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (FormattedCharSequence line : lines) {
            width = Math.max(width, font.width(line));
        }
        // Eight adds 4 pixels on each side; height gives 10 pixels per row plus 5, so 3 rows
        // measure 35.
        width += 8;
        int height = TIP_LINE_H * lines.size() + 5;
        int x = mouseX + 10;
        int y = mouseY + 6;
        // Flips to the left of the pointer when it would cross the window's right edge; a 120-wide
        // tip at mouseX 450, in a window ending at 460, is drawn from x 324.
        if (x + width > gx + guiWidth) {
            x = mouseX - width - 6;
        }
        if (y + height > gy + guiHeight) {
            y = mouseY - height - 4;
        }
        g.fill(x, y, x + width, y + height, Theme.BG_0);
        Theme.outline(g, x, y, width, height, Theme.ACCENT_LO);
        for (int i = 0; i < lines.size(); i++) {
            // Only the first wrapped row is brighter, even if it came from a source line that
            // wrapped.
            int colour = i == 0 ? Theme.TEXT : Theme.TEXT_DIM;
            g.drawString(font, lines.get(i), x + 4, y + 3 + i * TIP_LINE_H, colour, true);
        }
    }

    private void renderHeader(GuiGraphics g) {
        g.fill(gx + 1, gy + 1, gx + guiWidth - 1, gy + HEADER_H, Theme.BG_3);
        Theme.sunken(g, gx + 1, gy + 1, guiWidth - 2, HEADER_H - 1);
        g.fill(gx + 1, gy + HEADER_H, gx + guiWidth - 1, gy + HEADER_H + 1, Theme.ACCENT);

        g.renderItem(previewStack, gx + PAD, gy + 3);
        g.drawString(font, title.getString(), gx + PAD + 20, gy + 7, Theme.ACCENT_HI, true);

        // The id comes from the original stack, not the edited preview.
        String itemId = BuiltInRegistries.ITEM.getKey(state.original().getItem()).toString();
        int idW = font.width(itemId);
        // The id is drawn only when it fits beside the title with 10 pixels to spare; otherwise it
        // is left out.
        if (idW < guiWidth - PAD * 2 - 20 - font.width(title.getString()) - 10) {
            g.drawString(font, itemId, gx + guiWidth - PAD - idW, gy + 7, Theme.TEXT_MUTE, true);
        }
    }

    private void renderTabStrip(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(gx + 1, gy + HEADER_H + 1, gx + guiWidth - 1, gy + HEADER_H + 1 + TAB_H, Theme.BG_0);

        for (TabHit tab : tabHits) {
            boolean active = tab.index() == activeTab;
            boolean hover = tab.hit(mouseX, mouseY);
            int x0 = tab.x();
            int x1 = tab.x() + tab.width();
            int y0 = tab.y();
            int y1 = tab.y() + tab.height();

            if (active) {
                // The selected tab opens onto the content: merge with the body
                // below, and carry the accent rule along the top so there is no
                // doubt which one is open.
                g.fill(x0, y0, x1, y1 + 1, Theme.BG_1);
                g.fill(x0, y0, x1, y0 + 2, Theme.ACCENT);
                g.fill(x0, y0, x0 + 1, y1, Theme.ACCENT_LO);
                g.fill(x1 - 1, y0, x1, y1, Theme.ACCENT_LO);
            } else {
                // Inactive tabs leave their top 2 pixels as strip background, so they sit lower
                // than the open tab.
                g.fill(x0, y0 + 2, x1, y1, hover ? Theme.BG_2 : Theme.BG_1);
                g.fill(x0, y1 - 1, x1, y1, Theme.ACCENT_LO);
                if (hover) {
                    g.fill(x0, y0 + 2, x1, y0 + 3, Theme.accentTint(96));
                }
            }

            int color = active ? Theme.ACCENT_HI : Theme.TEXT_DIM;
            // tabLabel recomputes the fitted text each frame from the slot width saved in the hit
            // region.
            g.drawCenteredString(font, tabLabel(tab), x0 + tab.width() / 2, y0 + 6, color);
        }
    }

    /** The thin scrollbar, drawn only while the active tab overflows the content area. */
    private void renderScrollbar(GuiGraphics g) {
        if (contentOverflow <= 0) {
            return;
        }
        int x = gx + guiWidth - PAD - SCROLLBAR_W;
        int top = contentTop;
        int height = contentBottom - contentTop;
        g.fill(x, top, x + SCROLLBAR_W, top + height, Theme.BG_0);
        Theme.sunken(g, x, top, SCROLLBAR_W, height);

        // The thumb is in proportion to the visible height, with a minimum of 12. With a height of
        // 180 and an overflow of 220, the thumb is 180 * 180 / 400 = 81, the travel is 99, and a
        // scroll of 110 puts it 49 pixels down.
        int thumb = Math.max(12, height * height / (height + contentOverflow));
        int travel = height - thumb;
        int y = top + travel * contentScroll / Math.max(1, contentOverflow);
        g.fill(x, y, x + SCROLLBAR_W, y + thumb, Theme.ACCENT);
        Theme.raised(g, x, y, SCROLLBAR_W, thumb);
    }

    private void renderFooter(GuiGraphics g) {
        int footerY = gy + guiHeight - FOOTER_H;
        g.fill(gx + 1, footerY, gx + guiWidth - 1, gy + guiHeight - 1, Theme.BG_0);
        g.fill(gx + 1, footerY, gx + guiWidth - 1, footerY + 1, Theme.ACCENT_LO);

        // The status shares the footer row with the buttons and starts just right of the Template
        // button, whose width init works out the same way.
        if (!status.getString().isEmpty()) {
            int templateW = Math.min(74, (guiWidth - PAD * 2 - 12) / 2);
            g.drawString(font, status.getString(), gx + PAD + templateW + 6, footerY + 8, statusColor, true);
        }
    }

    // --- input -------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Strip clicks are consumed even on the open tab, so they never reach widgets or the tab.
        for (TabHit tab : tabHits) {
            if (tab.hit(mouseX, mouseY)) {
                if (tab.index() != activeTab) {
                    activeTab = tab.index();
                    // A fresh tab starts at its top, not wherever the last one was.
                    contentScroll = 0;
                    // The rebuild lays out the new tab at the reset scroll.
                    rebuildWidgets();
                }
                return true;
            }
        }
        // Widgets get the click first; the tab's own handler sees only clicks no widget took.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return tabs.get(activeTab).tabMouseClicked(this, state, mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Unlike clicks, drags go to the tab before the screen's widgets.
        if (tabs.get(activeTab).tabMouseDragged(this, state, mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Offered to the open section first.
        if (tabs.get(activeTab).tabMouseReleased(this, state, mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel input outside the content band, or when nothing overflows, goes to the default
        // handling.
        if (contentOverflow <= 0 || mouseY < contentTop || mouseY > contentBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // Wheel down (negative y) reveals what is below. Fractional wheels are
        // rounded rather than truncated, so a slow notch still moves.
        int next = Mth.clamp(contentScroll - (int) Math.round(scrollY * SCROLL_STEP), 0, contentOverflow);
        // Rebuilding only on a real change avoids re-laying out the tab when the scroll is already
        // pinned at an end.
        if (next != contentScroll) {
            contentScroll = next;
            // A scrolled-out section must be pulled out of the event path, not just
            // painted out of view.
            rebuildWidgets();
        }
        return true;
    }

    private void apply() {
        // Builds a fresh stack from the state; the window stays open until showResult reports the
        // server's answer.
        PacketDistributor.sendToServer(new ApplyEditPayload(state.sessionId(), state.toStack()));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the editor is open.
        return false;
    }
}
