/*
 * Shows one journal entry in a centred panel: an icon and label strip, a grid of facts, a
 * hand-painted scrollable edit history, and four footer buttons. It is opened from JournalScreen
 * with a group and its edit records. Each moderation action is sent with PacketDistributor and
 * followed by a query for the same entry key. When a Page arrives, accept swaps in the matching
 * group and rebuilds the buttons, or returns to the list if the entry is gone. Layout is computed
 * in init and read by render and mouseScrolled, so init must run before either.
 */
package com.galletor.client.gui;

import com.galletor.client.gui.widget.SmithButton;
import com.galletor.log.EditRecord;
import com.galletor.log.JournalGroup;
import com.galletor.network.JournalPayloads;
import com.galletor.network.ModerationPayload;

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
 * The entry detail: the item identity, the facts about the entry, and its edit history, with actions to locate, copy,
 * revoke or restore the entry.
 *
 * <p>The history is painted by hand rather than built from widgets per row. Only the four buttons are real widgets,
 * and they are rebuilt whenever an updated page for the entry arrives.
 */
@OnlyIn(Dist.CLIENT)
public final class JournalDetailScreen extends Screen {

    // Geometry.

    private static final int MAX_W = 420;
    private static final int MAX_H = 300;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int IDENTITY_H = 26;
    private static final int FOOTER_H = 24;
    private static final int ROW_H = 11;

    /**
     * Formats epoch-millisecond times in the player's local zone, to the minute, for the facts
     * grid and each history line.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault());

    /**
     * The list screen to return to; it also supplies the filter and packed grouping for refresh
     * queries, so a reply covers the same view.
     */
    private final JournalScreen parent;
    /**
     * addWidget gives these buttons input but not drawing, so render paints them from this list;
     * init clears it so a rebuild does not draw stale buttons.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();

    /**
     * Replaced by accept. History is replaced only when the page carries detail records, so an
     * empty detail keeps the history already shown.
     */
    private JournalGroup group;
    private List<EditRecord> history;
    /**
     * Index of the first history record drawn.
     */
    private int scroll;

    // Layout computed in init, shared with render.
    private int gx, gy, guiWidth, guiHeight;
    private int factsTop, historyTop, historyBottom;

    public JournalDetailScreen(JournalScreen parent, JournalGroup group, List<EditRecord> history) {
        super(Component.translatable("galletor.journal.detail"));
        this.parent = parent;
        this.group = group;
        this.history = history;
    }

    /** Called when the server answers a refresh with an updated entry. */
    public void accept(JournalPayloads.Page page) {
        // Matched by key, because the page holds new group objects for the same entries.
        for (JournalGroup candidate : page.groups()) {
            if (candidate.key().equals(group.key())) {
                group = candidate;
                if (!page.detail().isEmpty()) {
                    history = page.detail();
                }
                // Re-runs init, so the buttons pick up the new revoked, snapshot and target state.
                rebuildWidgets();
                return;
            }
        }
        // The entry is no longer in the page: go back to the list.
        back();
    }

    @Override
    protected void init() {
        widgets.clear();
        // Panel is capped at 420 by 300 with a 4 px margin per side. For example, a 480 by 270
        // screen gives 420 by 262 at gx 30, gy 4.
        guiWidth = Math.min(MAX_W, width - 8);
        guiHeight = Math.min(MAX_H, height - 8);
        gx = (width - guiWidth) / 2;
        gy = (height - guiHeight) / 2;

        // In that example, facts start at 56. History starts after three 12 px fact rows plus 10
        // px for its section title (102) and ends 4 px above the footer (238).
        factsTop = gy + HEADER_H + IDENTITY_H + 4;
        historyTop = factsTop + 36 + 10;
        historyBottom = gy + guiHeight - FOOTER_H - 4;

        int innerX = gx + PAD;
        int innerW = guiWidth - PAD * 2;
        int y = gy + guiHeight - FOOTER_H + 4;
        // Four buttons and three 4 px gaps share the inner width, capped at 78; an inner width of
        // 404 gives a share of 98, so 78 is used.
        int buttonW = Math.min(78, (innerW - 12) / 4);

        // Locate, revoke and restore need a target id; copy depends only on whether the entry has
        // a snapshot.
        boolean actionable = !group.target().isEmpty();

        button(innerX, y, buttonW, "galletor.journal.locate", actionable, ModerationPayload.Action.LOCATE);
        button(innerX + buttonW + 4, y, buttonW, "galletor.journal.copy", group.snapshot(), ModerationPayload.Action.COPY);

        // The third slot offers restore on a revoked entry and revoke otherwise, and flips on the
        // rebuild after the server reports the change.
        SmithButton revoke = group.revoked()
                ? SmithButton.neutral(innerX + (buttonW + 4) * 2, y, buttonW, 15, Component.translatable("galletor.journal.restore"),
                () -> send(ModerationPayload.Action.RESTORE))
                : SmithButton.danger(innerX + (buttonW + 4) * 2, y, buttonW, 15, Component.translatable("galletor.journal.revoke"),
                () -> send(ModerationPayload.Action.REVOKE));
        revoke.enabled(actionable);
        addWidget(revoke);
        widgets.add(revoke);

        // Back is right-aligned to the panel edge rather than placed in the fourth slot, and is
        // always enabled.
        SmithButton back = SmithButton.neutral(gx + guiWidth - PAD - buttonW, y, buttonW, 15,
                Component.translatable("galletor.journal.back"), this::back);
        addWidget(back);
        widgets.add(back);
    }

    private void button(int x, int y, int width, String labelKey, boolean enabled, ModerationPayload.Action action) {
        SmithButton button = SmithButton.neutral(x, y, width, 15, Component.translatable(labelKey),
                () -> send(action));
        button.enabled(enabled);
        addWidget(button);
        widgets.add(button);
    }

    private void send(ModerationPayload.Action action) {
        // Carries the target id and the entry's latest edit along with the action.
        PacketDistributor.sendToServer(new ModerationPayload(group.target(), group.latestEdit(), action));
        // Refresh, and route the reply back here so the state updates in place.
        PacketDistributor.sendToServer(new JournalPayloads.Query(parent.filter(), parent.grouping(), group.key()));
    }

    private void back() {
        // Queries a fresh list before switching, so the parent can show changes made here.
        parent.refresh();
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Paint order matters: shadow, panel and sections first, then the widgets last so they sit
        // over the footer strip.
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(gx - 1, gy - 1, gx + guiWidth + 1, gy + guiHeight + 1, Theme.SHADOW);
        g.fill(gx, gy, gx + guiWidth, gy + guiHeight, Theme.BG_1);
        Theme.outline(g, gx, gy, guiWidth, guiHeight, Theme.ACCENT_LO);

        JournalChrome.header(g, font, gx, gy, guiWidth, HEADER_H, title.getString(),
                group.revoked() ? t("galletor.journal.state.revoked") : "");

        renderIdentity(g);
        renderFacts(g);
        renderHistory(g);
        JournalChrome.footer(g, gx, gy + guiHeight - FOOTER_H, guiWidth, FOOTER_H);

        for (AbstractWidget widget : widgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
    }

    private void renderIdentity(GuiGraphics g) {
        int x = gx + PAD;
        int y = gy + HEADER_H + 4;

        ItemStack icon = JournalChrome.iconOf(group.itemId());
        int textX = x;
        // Without an icon the text moves into the slot's place, but the fit widths below still
        // subtract the 26 px.
        if (!icon.isEmpty()) {
            g.fill(x, y, x + 20, y + 20, Theme.SLOT_BG);
            Theme.sunken(g, x, y, 20, 20);
            g.renderFakeItem(icon, x + 2, y + 2);
            textX = x + 26;
        }

        g.drawString(font, fit(group.label(), guiWidth - PAD * 2 - 26), textX, y + 2,
                group.revoked() ? Theme.TEXT_MUTE : Theme.ACCENT_HI, true);
        g.drawString(font, fit(group.itemId(), guiWidth - PAD * 2 - 26), textX, y + 12, Theme.TEXT_MUTE, true);
    }

    private void renderFacts(GuiGraphics g) {
        int x = gx + PAD;
        int w = guiWidth - PAD * 2;
        int half = w / 2;

        Theme.dividerH(g, x, factsTop - 4, w);

        int y = factsTop;
        // Two columns at half the inner width, with rows 12 px apart. The third row's right cell
        // appears only when the entry has a target.
        fact(g, x, y, "galletor.journal.field.edits", String.valueOf(group.edits()), Theme.TEXT);
        fact(g, x + half, y, "galletor.journal.field.state",
                t(group.revoked() ? "galletor.journal.state.revoked" : "galletor.journal.state.live"),
                group.revoked() ? Theme.DANGER : Theme.GOOD);

        y += 12;
        fact(g, x, y, "galletor.journal.field.last", group.lastAuthor(), Theme.TEXT);
        fact(g, x + half, y, "galletor.journal.field.snapshot",
                t(group.snapshot() ? "galletor.journal.yes" : "galletor.journal.no"),
                group.snapshot() ? Theme.GOOD : Theme.TEXT_MUTE);

        y += 12;
        fact(g, x, y, "galletor.journal.field.when", STAMP.format(Instant.ofEpochMilli(group.lastTime())), Theme.TEXT);
        if (!group.target().isEmpty()) {
            // Only the first 8 characters of the target id are shown.
            fact(g, x + half, y, "galletor.journal.field.id", shortKey(group.target()), Theme.TEXT_MUTE);
        }
    }

    private void fact(GuiGraphics g, int x, int y, String labelKey, String value, int valueColor) {
        g.drawString(font, t(labelKey), x, y, Theme.TEXT_MUTE, true);
        // The label sits at x and the value 58 px in, clipped to half the panel less padding and
        // label room; a 420 px panel gives 210 - 8 - 60 = 142 px.
        g.drawString(font, fit(value, guiWidth / 2 - PAD - 60), x + 58, y, valueColor, true);
    }

    private void renderHistory(GuiGraphics g) {
        int x = gx + PAD;
        int w = guiWidth - PAD * 2;

        Theme.section(g, font, t("galletor.journal.history"), x, historyTop - 12, w);
        // Well and frame are drawn even when empty, so the band keeps its size.
        g.fill(x, historyTop, x + w, historyBottom, Theme.BG_0);
        Theme.outline(g, x, historyTop, w, historyBottom - historyTop, Theme.LINE);

        if (history.isEmpty()) {
            g.drawString(font, t("galletor.journal.empty"), x + 6, historyTop + 5, Theme.TEXT_MUTE, true);
            return;
        }

        // Clips to the inside of the frame so a partly visible last row does not spill out.
        g.enableScissor(x + 1, historyTop + 1, x + w - 1, historyBottom - 1);
        int y = historyTop + 3;
        // Stops at the end of the list or once a row would start at or below the bottom edge.
        for (int index = scroll; index < history.size() && y < historyBottom; index++, y += ROW_H) {
            EditRecord record = history.get(index);
            // Stripe is keyed on the absolute index, so alternation stays with the records while
            // scrolling.
            Theme.stripe(g, x + 1, y - 1, w - 2, ROW_H, index);

            g.drawString(font, STAMP.format(Instant.ofEpochMilli(record.timestamp())), x + 5, y, Theme.TEXT_MUTE, true);
            g.drawString(font, fit(record.author(), 90), x + 92, y, Theme.TEXT_DIM, true);

            // A handout row names its subject after an arrow in the good colour. Other rows show
            // the item name, or the short item id when the name is empty.
            boolean handout = record.kind() == EditRecord.Kind.HANDOUT;
            String name = handout ? "-> " + record.subject()
                    : record.itemName().isEmpty() ? JournalChrome.shortId(record.itemId()) : record.itemName();
            g.drawString(font, fit(name, w - 190), x + 186, y, handout ? Theme.GOOD : Theme.TEXT, true);
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical band is tested, so the wheel scrolls history at any x within that
        // height.
        if (mouseY >= historyTop && mouseY <= historyBottom) {
            // Counts the rows that fit inside the 3 px margins: a 136 px band gives (136 - 6) / 11
            // = 11, so 30 records allow scroll 0 to 19. Wheel up (positive) lowers scroll by one.
            int visible = Math.max(1, (historyBottom - historyTop - 6) / ROW_H);
            int max = Math.max(0, history.size() - visible);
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
        // Escape returns to the list instead of leaving the journal.
        back();
    }

    private String fit(String text, int width) {
        // Text that is too wide is cut to width - 6 px and followed by "...", leaving room for the
        // dots.
        if (font.width(text) <= width) {
            return text;
        }
        return font.plainSubstrByWidth(text, width - 6) + "...";
    }

    private static String shortKey(String key) {
        return key.length() <= 8 ? key : key.substring(0, 8);
    }

    private static String t(String key) {
        // Resolves a translation key to plain text in the current language.
        return Component.translatable(key).getString();
    }
}
