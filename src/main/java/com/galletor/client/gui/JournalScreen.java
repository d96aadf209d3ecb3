/*
 * Shows the journal list in a centred panel: a toolbar with a search box, two scope buttons and
 * two grouping buttons, a hand-painted scrollable entry list, and a close button. Each change to
 * search, scope or grouping resets the scroll and sends a Query. The reply arrives through accept,
 * which replaces the list and unpacks the grouping and scope the server applied. Clicking a row
 * stores its key in opening and queries that entry; when a page naming that key returns, accept
 * opens JournalDetailScreen with the page's detail records. The detail screen reads filter() and
 * grouping() back so its queries keep this view.
 */
package com.galletor.client.gui;

import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.log.JournalGroup;
import com.galletor.network.JournalPayloads;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The merchant's journal: the logged entries, grouped by item or by type, searchable, with a handouts scope and a
 * detail page per entry.
 *
 * <p>The list is painted by hand rather than built from a widget per row; only the toolbar controls and the close
 * button are real widgets.
 */
@OnlyIn(Dist.CLIENT)
public final class JournalScreen extends Screen {

    // Geometry.

    private static final int MAX_W = 420;
    private static final int MAX_H = 300;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int TOOLBAR_H = 22;
    private static final int FOOTER_H = 24;
    private static final int ROW_H = 22;

    /**
     * Short day and month stamp in the local zone, shown on each row's second line.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Toolbar and close button, registered for input with addWidget and drawn by render's final
     * loop; init clears the list so a rebuild does not draw stale buttons.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();

    // Content, filled by the server's Page.
    private List<JournalGroup> groups = List.of();
    /**
     * Sent with every query and written back into the search box when the toolbar is rebuilt.
     */
    private String filter = "";
    /**
     * Cleared once a page selecting this key arrives; a page selecting another key leaves it
     * pending.
     */
    private String opening = ""; // the entry we just asked the server to open
    /**
     * The handouts scope sets grouping to 2, which matches neither mode button, so both show as
     * inactive there.
     */
    private int grouping;        // 0 = by item, 1 = by type
    private int scope;           // 0 = all, 2 = handouts
    /**
     * Count from the page, shown in the header.
     */
    private int total;
    /**
     * Index of the first row drawn.
     */
    private int scroll;

    // Layout computed in init, shared with render.
    private int gx, gy, guiWidth, guiHeight;
    private int listTop, listBottom, listX, listW;

    public JournalScreen() {
        super(Component.translatable("galletor.journal.title"));
    }

    /**
     * Accepts a fresh page from the server. If the page answers an "open this entry" request, the detail screen is
     * opened for that entry.
     */
    public void accept(JournalPayloads.Page page) {
        this.groups = page.groups();
        this.total = page.total();
        // The page's grouping int packs two bytes, grouping low and scope next: for example,
        // 0x0201 gives grouping 1 and scope 2.
        this.grouping = page.grouping() & 0xFF;
        this.scope = (page.grouping() >> 8) & 0xFF;
        // Keeps scroll inside a shorter list; an empty list gives 0.
        this.scroll = Math.min(scroll, Math.max(0, groups.size() - 1));

        if (!opening.isEmpty() && opening.equals(page.selected())) {
            JournalGroup group = find(opening);
            // Cleared before the switch so a later page for the same key cannot open the detail a
            // second time.
            opening = "";
            // If the entry is not in the page, nothing opens.
            if (group != null) {
                Minecraft.getInstance().setScreen(new JournalDetailScreen(this, group, page.detail()));
            }
        }
    }

    /** The search text currently applied, so a child screen returning here keeps the same view. */
    String filter() {
        return filter;
    }

    int grouping() {
        // Combines grouping and scope into the single int that queries carry.
        return JournalPayloads.pack(grouping, scope);
    }

    /** Reloads the current view from the server. */
    void refresh() {
        // Uses an empty selected key, whereas a row click names the entry.
        PacketDistributor.sendToServer(new JournalPayloads.Query(filter, grouping(), ""));
    }

    private JournalGroup find(String key) {
        // Linear scan by key; returns null when absent.
        for (JournalGroup group : groups) {
            if (group.key().equals(key)) {
                return group;
            }
        }
        return null;
    }

    @Override
    protected void init() {
        widgets.clear();

        // A 480 by 270 screen gives 420 by 262 at (30, 4), so the list spans y 50 to 238 and is
        // 404 px wide.
        guiWidth = Math.min(MAX_W, width - 8);
        guiHeight = Math.min(MAX_H, height - 8);
        gx = (width - guiWidth) / 2;
        gy = (height - guiHeight) / 2;

        listX = gx + PAD;
        listW = guiWidth - PAD * 2;
        listTop = gy + HEADER_H + TOOLBAR_H + 2;
        listBottom = gy + guiHeight - FOOTER_H - 4;

        buildToolbar();

        int buttonW = 78;
        // Labelled cancel; it runs onClose, which leaves the journal entirely.
        SmithButton close = SmithButton.neutral(gx + guiWidth - PAD - buttonW, gy + guiHeight - FOOTER_H + 4, buttonW, 15,
                Component.translatable("galletor.ui.cancel"), this::onClose);
        addWidget(close);
        widgets.add(close);
    }

    private void buildToolbar() {
        int y = gy + HEADER_H + 4;
        int modeW = 52;
        int scopeW = 46;
        // The search box takes what two 52 px mode buttons, two 46 px scope buttons and 12 px of
        // gaps leave: 404 - 104 - 92 - 12 = 196 px.
        int searchW = listW - (modeW * 2) - (scopeW * 2) - 12;

        SmithEditBox search = new SmithEditBox(font, listX, y, searchW, 14, Component.literal(""));
        search.setMaxLength(32);
        // The value is set before the responder is attached, so restoring the text on a rebuild
        // sends no query.
        search.setValue(filter);
        search.setHint(Component.translatable("galletor.journal.search").withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        // Every edit resets the scroll and queries the server, one query per change.
        search.setResponder(text -> {
            filter = text;
            scroll = 0;
            refresh();
        });
        addWidget(search);
        widgets.add(search);

        // The scope pair starts 4 px after the search box and the modes 4 px after the scopes;
        // with a 404 px list they end at listX + 400.
        int x = listX + searchW + 4;
        scope(x, y, scopeW, 0, "galletor.journal.scope.all");
        scope(x + scopeW, y, scopeW, 2, "galletor.journal.scope.handouts");

        x += scopeW * 2 + 4;
        mode(x, y, modeW, 0, "galletor.journal.by_item");
        mode(x + modeW, y, modeW, 1, "galletor.journal.by_type");
    }

    private void scope(int x, int y, int w, int value, String key) {
        // The active button does nothing when pressed; only the others change state.
        boolean active = scope == value;
        SmithButton b = active ? SmithButton.accent(x, y, w, 14, Component.translatable(key), () -> {})
                : SmithButton.neutral(x, y, w, 14, Component.translatable(key), () -> {
            scope = value;
            // The handouts scope has its own grouping; any other scope starts by item.
            grouping = value == 2 ? 2 : 0;
            scroll = 0;
            refresh();
            // Re-runs init, which reads scope and grouping to move the highlight and refills the
            // search box from filter.
            rebuildWidgets();
        });
        addWidget(b);
        widgets.add(b);
    }

    private void mode(int x, int y, int w, int value, String key) {
        boolean active = grouping == value;
        SmithButton b = active ? SmithButton.accent(x, y, w, 14, Component.translatable(key), () -> {})
                : SmithButton.neutral(x, y, w, 14, Component.translatable(key), () -> {
            grouping = value;
            scroll = 0;
            refresh();
            rebuildWidgets();
        });
        addWidget(b);
        widgets.add(b);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(gx - 1, gy - 1, gx + guiWidth + 1, gy + guiHeight + 1, Theme.SHADOW);
        g.fill(gx, gy, gx + guiWidth, gy + guiHeight, Theme.BG_1);
        Theme.outline(g, gx, gy, guiWidth, guiHeight, Theme.ACCENT_LO);

        // The header's right side shows the page's total.
        JournalChrome.header(g, font, gx, gy, guiWidth, HEADER_H, title.getString(),
                Component.translatable("galletor.journal.count", total).getString());

        renderList(g, mouseX, mouseY);

        int footerY = gy + guiHeight - FOOTER_H;
        JournalChrome.footer(g, gx, footerY, guiWidth, FOOTER_H);
        g.drawString(font, t("galletor.journal.hint"), gx + PAD, footerY + 8, Theme.TEXT_MUTE, true);

        for (AbstractWidget widget : widgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(listX, listTop, listX + listW, listBottom, Theme.BG_0);
        Theme.outline(g, listX, listTop, listW, listBottom - listTop, Theme.LINE);

        if (groups.isEmpty()) {
            g.drawString(font, t("galletor.journal.empty"), listX + 6, listTop + 7, Theme.TEXT_MUTE, true);
            return;
        }

        g.enableScissor(listX + 1, listTop + 1, listX + listW - 1, listBottom - 1);

        int y = listTop + 2;
        for (int index = scroll; index < groups.size() && y < listBottom; index++, y += ROW_H) {
            JournalGroup group = groups.get(index);
            boolean hovered = mouseX >= listX && mouseX < listX + listW && mouseY >= y && mouseY < y + ROW_H;

            // A hovered row gets a tint and a 2 px accent bar on the left instead of the stripe.
            if (hovered) {
                g.fill(listX + 1, y, listX + listW - 1, y + ROW_H - 1, Theme.accentTint(42));
                g.fill(listX + 1, y, listX + 3, y + ROW_H - 1, Theme.ACCENT);
            } else {
                // Stripe is keyed on the absolute index, so alternation stays with the entry while
                // scrolling.
                Theme.stripe(g, listX + 1, y, listW - 2, ROW_H - 1, index);
            }

            // The item icon on the left edge.
            ItemStack icon = JournalChrome.iconOf(group.itemId());
            if (!icon.isEmpty()) {
                g.renderFakeItem(icon, listX + 6, y + 3);
            }
            int textX = listX + 27;

            // Right-aligned badge: revoked state or edit count.
            String badge = group.revoked()
                    ? t("galletor.journal.badge.revoked")
                    : Component.translatable("galletor.journal.badge.edits", group.edits()).getString();
            // The badge plus 8 px is reserved on the right. With a 404 px list and a 30 px badge,
            // the text gets 404 - 27 - 38 - 8 - 2 = 329 px.
            int badgeW = font.width(badge) + 8;
            int textW = listW - 27 - badgeW - PAD - 2;

            g.drawString(font, fit(group.label(), textW), textX, y + 3,
                    group.revoked() ? Theme.TEXT_MUTE : Theme.ACCENT_HI, true);
            // Second line: short item id, last author and last edit time.
            String sub = JournalChrome.shortId(group.itemId()) + "  -  " + group.lastAuthor() + "  -  "
                    + STAMP.format(Instant.ofEpochMilli(group.lastTime()));
            g.drawString(font, fit(sub, textW), textX, y + 12, Theme.TEXT_MUTE, true);

            // Right-aligned 6 px from the list edge, between the two text lines.
            g.drawString(font, badge, listX + listW - 6 - font.width(badge), y + 8,
                    group.revoked() ? Theme.DANGER : Theme.TEXT_DIM, true);
        }

        g.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hit area starts at the first row's top, 2 px below the frame.
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listTop + 2 && mouseY < listBottom) {
            // With listTop 50 and scroll 3, a click at y 97 gives (97 - 52) / 22 = 2, so row 5.
            int row = scroll + (int) ((mouseY - (listTop + 2)) / ROW_H);
            if (row >= 0 && row < groups.size()) {
                JournalGroup group = groups.get(row);
                // Any mouse button opens the entry; clicks below the last entry fall through to
                // super.
                opening = group.key();
                // Fetch the detail; accept() opens the detail screen when the page arrives.
                PacketDistributor.sendToServer(new JournalPayloads.Query(filter, grouping(), group.key()));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseY >= listTop && mouseY <= listBottom) {
            // A 188 px list fits (188 - 4) / 22 = 8 rows, so scroll runs from 0 to size - 8; wheel
            // up lowers it by one.
            int visible = Math.max(1, (listBottom - listTop - 4) / ROW_H);
            int max = Math.max(0, groups.size() - visible);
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
        // Closes all screens, whereas closing the detail screen returns here.
        Minecraft.getInstance().setScreen(null);
    }

    private String fit(String text, int width) {
        // Text that is too wide is cut to width - 6 px and followed by "...".
        if (font.width(text) <= width) {
            return text;
        }
        return font.plainSubstrByWidth(text, width - 6) + "...";
    }

    private static String t(String key) {
        // Resolves a translation key to plain text in the current language.
        return Component.translatable(key).getString();
    }
}
