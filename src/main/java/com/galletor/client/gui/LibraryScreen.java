/*
 * Shows the server's item library as a scrollable list and turns clicks and typing into packets
 * sent to the server. Typing a search sends a query with the filter, and save, give, take and
 * delete send an action that carries the selected entry's id. Pages come in through accept, which
 * replaces the list and drops a selection that is no longer listed. The footer's enabled states
 * are fixed when its widgets are built, so every change to the selection calls rebuildWidgets,
 * which reruns init and rebuilds both strips from the stored field values.
 */
package com.galletor.client.gui;

import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.library.LibraryEntry;
import com.galletor.network.LibraryPayloads;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
 * Client view of the item library: search and save row on top, paged list in the middle, the give
 * bar along the foot. Changes are sent to the server as {@link LibraryPayloads} packets; the list
 * itself only changes when a page arrives, and a stale scroll or selection is clamped then.
 */
@OnlyIn(Dist.CLIENT)
public final class LibraryScreen extends Screen {

    /**
     * Upper bounds for the panel; init shrinks it to the window minus a 4-pixel margin on each
     * side when the window is smaller.
     */
    private static final int MAX_W = 440;
    private static final int MAX_H = 300;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int TOOLBAR_H = 40;
    private static final int FOOTER_H = 40;
    /**
     * Row height shared by drawing, click hit-testing and the scroll limit, which keeps the three
     * aligned.
     */
    private static final int ROW_H = 22;

    /**
     * Formats an entry's creation time as day/month/two-digit year in the client's own time zone.
     */
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("dd/MM/yy").withZone(ZoneId.systemDefault());

    /**
     * Holds every widget init builds, because addWidget only registers input handling; render
     * draws this list itself.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();

    /**
     * Replaced as a whole by accept and never changed in place.
     */
    private List<LibraryEntry> entries = List.of();
    /**
     * Count sent with each page and shown in the header, kept apart from the number of entries the
     * page holds.
     */
    private int total;
    private int scroll;
    private String filter = "";
    /**
     * Id of the highlighted entry, or empty for none; the footer's enabled states are worked out
     * from it when the footer is built.
     */
    private String selected = "";
    /**
     * These, together with filter, hold the text boxes' contents so that a rebuild restores what
     * was typed.
     */
    private String recipient = "";
    private String newName = "";
    private String newOccasion = "";
    private String newLimit = "";

    /**
     * Panel origin and size and the list rectangle, recomputed by every init and read by render
     * and the mouse handlers.
     */
    private int gx, gy, guiWidth, guiHeight;
    private int listTop, listBottom, listX, listW;

    public LibraryScreen() {
        super(Component.translatable("galletor.library.title"));
    }

    /** Takes a page of library entries sent by the server. */
    public void accept(LibraryPayloads.Page page) {
        this.entries = page.entries();
        this.total = page.total();
        // Clamps scroll to the new page's last index, so a shorter page after a search still
        // starts drawing at a real row; an empty page sets it to 0.
        this.scroll = Math.min(scroll, Math.max(0, entries.size() - 1));
        // A selection missing from the new page is dropped and the widgets are rebuilt, so Give,
        // Take and Delete stop pointing at an unlisted id.
        if (!selected.isEmpty() && find(selected) == null) {
            selected = "";
            rebuildWidgets();
        }
    }

    /**
     * Linear scan of the current page; returns null when no entry has this id.
     */
    private LibraryEntry find(String id) {
        for (LibraryEntry entry : entries) {
            if (entry.id().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private void refresh() {
        PacketDistributor.sendToServer(new LibraryPayloads.Query(filter));
    }

    private void act(LibraryPayloads.Act.Action what, String argument) {
        // Always targets the current selection, so a caller must send before it changes selected.
        PacketDistributor.sendToServer(new LibraryPayloads.Act(selected, what, argument));
    }

    @Override
    protected void init() {
        // init reruns on resize and on every rebuild, so the old widget references are dropped
        // first.
        widgets.clear();
        // Example: in a 320x240 window the panel is 312x232 at (4,4), with listX 12, listW 296,
        // listTop 68 and listBottom 192.
        guiWidth = Math.min(MAX_W, width - 8);
        guiHeight = Math.min(MAX_H, height - 8);
        gx = (width - guiWidth) / 2;
        gy = (height - guiHeight) / 2;
        listX = gx + PAD;
        listW = guiWidth - PAD * 2;
        listTop = gy + HEADER_H + TOOLBAR_H + 2;
        listBottom = gy + guiHeight - FOOTER_H - 4;
        buildToolbar();
        buildFooter();
    }

    // -- top strip: search + new entry --

    private void buildToolbar() {
        int y = gy + HEADER_H + 4;

        SmithEditBox search = new SmithEditBox(font, listX, y, listW, 14, Component.literal(""));
        search.setMaxLength(32);
        search.setValue(filter);
        search.setHint(Component.translatable("galletor.library.search")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        // Each keystroke resets scroll to the top and sends a new query for the changed filter.
        search.setResponder(text -> {
            this.filter = text;
            this.scroll = 0;
            refresh();
        });
        addWidget(search);
        widgets.add(search);

        // The name and occasion boxes split what remains after the save button, the limit box and
        // three 4-pixel gaps; with listW 296 that is 296-78-40-12 = 166, or 83 each.
        int row = y + 14 + 4;
        int saveW = 78;
        int limitW = 40;
        int rest = listW - saveW - limitW - 12;
        int fieldW = rest / 2;

        field(listX, row, fieldW, 32, newName, "galletor.library.name",
                text -> newName = text);
        field(listX + fieldW + 4, row, fieldW, 32, newOccasion, "galletor.library.occasion",
                text -> newOccasion = text);
        SmithEditBox limit = field(listX + fieldW * 2 + 8, row, limitW, 4, newLimit,
                "galletor.library.limit", text -> newLimit = text);
        // Allows only zero to four digits, which matches the 4-character maximum.
        limit.setFilter(text -> text.matches("\\d{0,4}"));

        SmithButton save = SmithButton.accent(listX + listW - saveW, row, saveW, 14,
                Component.translatable("galletor.library.save"), this::save);
        addWidget(save);
        widgets.add(save);
    }

    /**
     * Builds one toolbar text box, registers it for input and for drawing, and returns it so the
     * caller can add extra rules such as a filter.
     */
    private SmithEditBox field(int x, int y, int w, int max, String value, String hint,
            Consumer<String> onChange) {
        SmithEditBox box = new SmithEditBox(font, x, y, w, 14, Component.literal(""));
        box.setMaxLength(max);
        box.setValue(value);
        box.setHint(Component.translatable(hint).withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        box.setResponder(onChange);
        addWidget(box);
        widgets.add(box);
        return box;
    }

    private void save() {
        // Saving ignores the selection: the id is empty and the three fields travel as one
        // argument joined with '|'.
        PacketDistributor.sendToServer(new LibraryPayloads.Act(
                "", LibraryPayloads.Act.Action.SAVE,
                newName + "|" + newOccasion + "|" + newLimit));
        // The fields are cleared before rebuildWidgets so the rebuilt boxes come back empty.
        newName = "";
        newOccasion = "";
        newLimit = "";
        rebuildWidgets();
    }

    // -- foot strip: give bar --

    private void buildFooter() {
        LibraryEntry chosen = find(selected);
        boolean any = chosen != null;
        // Give, Take and the recipient box need a selected entry that is not exhausted, while
        // Delete only needs a selection.
        boolean giftable = any && !chosen.exhausted();

        int y = gy + guiHeight - FOOTER_H + 3;
        // With listW 296, (296-12)/4 = 71, so Give is 71 wide and the recipient box gets 296-71-4
        // = 221.
        int giveW = Math.min(74, (listW - 12) / 4);
        int pickW = listW - giveW - 4;

        SmithEditBox pick = new SmithEditBox(font, listX, y, pickW, 14, Component.literal(""));
        pick.setMaxLength(16);
        pick.setValue(recipient);
        pick.setHint(Component.translatable("galletor.library.recipient")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        pick.setEditable(giftable);
        addWidget(pick);
        widgets.add(pick);

        SmithButton give = SmithButton.accent(listX + listW - giveW, y, giveW, 14,
                Component.translatable("galletor.library.give"),
                () -> act(LibraryPayloads.Act.Action.GIVE, recipient));
        give.enabled(giftable && !recipient.isBlank());
        // Typing the name lights Give as soon as there is one; nothing else rebuilds the footer.
        pick.setResponder(text -> {
            recipient = text;
            give.enabled(giftable && !text.isBlank());
        });
        addWidget(give);
        widgets.add(give);

        int row = y + 14 + 3;
        // Four of these widths plus three 4-pixel gaps fill the row exactly: 4*71 + 12 = 296.
        int buttonW = Math.min(74, (listW - 12) / 4);

        SmithButton take = SmithButton.neutral(listX, row, buttonW, 15,
                Component.translatable("galletor.library.take"),
                () -> act(LibraryPayloads.Act.Action.TAKE, ""));
        take.enabled(giftable);
        addWidget(take);
        widgets.add(take);

        SmithButton delete = SmithButton.danger(listX + buttonW + 4, row, buttonW, 15,
                Component.translatable("galletor.library.delete"), () -> {
                    // The action goes out before selected is cleared because act reads selected
                    // for the id; the rebuild then disables the footer at once, without waiting
                    // for a new page.
                    act(LibraryPayloads.Act.Action.DELETE, "");
                    selected = "";
                    rebuildWidgets();
                });
        delete.enabled(any);
        addWidget(delete);
        widgets.add(delete);

        SmithButton back = SmithButton.neutral(listX + listW - buttonW, row, buttonW, 15,
                Component.translatable("galletor.ui.cancel"), this::onClose);
        addWidget(back);
        widgets.add(back);
    }

    // -- rendering --

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        g.fill(gx - 1, gy - 1, gx + guiWidth + 1, gy + guiHeight + 1, Theme.SHADOW);
        g.fill(gx, gy, gx + guiWidth, gy + guiHeight, Theme.BG_1);
        Theme.outline(g, gx, gy, guiWidth, guiHeight, Theme.ACCENT_LO);

        // The header count shows the server's total, not the size of the page.
        JournalChrome.header(g, font, gx, gy, guiWidth, HEADER_H, title.getString(),
                Component.translatable("galletor.library.count", total).getString());

        renderList(g, mouseX, mouseY);

        // The footer chrome is drawn before the widgets so that they land on top of it.
        JournalChrome.footer(g, gx, gy + guiHeight - FOOTER_H, guiWidth, FOOTER_H);

        for (AbstractWidget widget : widgets) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(listX, listTop, listX + listW, listBottom, Theme.BG_0);
        Theme.outline(g, listX, listTop, listW, listBottom - listTop, Theme.LINE);

        // An empty page shows a placeholder and skips the row loop.
        if (entries.isEmpty()) {
            g.drawString(font, translate("galletor.library.empty"),
                    listX + 6, listTop + 7, Theme.TEXT_MUTE, true);
            return;
        }

        // Clipping one pixel inside the outline cuts off a last row that is only partly visible.
        g.enableScissor(listX + 1, listTop + 1, listX + listW - 1, listBottom - 1);
        int y = listTop + 2;
        for (int i = scroll; i < entries.size() && y < listBottom; i++, y += ROW_H) {
            LibraryEntry entry = entries.get(i);
            boolean picked = entry.id().equals(selected);
            boolean hovered = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= y && mouseY < y + ROW_H;

            // Selection takes priority over hover, and other rows are striped by page index, so
            // the stripe pattern stays with its rows while scrolling.
            if (picked) {
                g.fill(listX + 1, y, listX + listW - 1, y + ROW_H - 1, Theme.accentTint(0x55));
                g.fill(listX + 1, y, listX + 3, y + ROW_H - 1, Theme.ACCENT);
            } else if (hovered) {
                g.fill(listX + 1, y, listX + listW - 1, y + ROW_H - 1, Theme.accentTint(0x22));
            } else {
                Theme.stripe(g, listX + 1, y, listW - 2, ROW_H - 1, i);
            }

            ItemStack icon = JournalChrome.iconOf(entry.itemId());
            if (!icon.isEmpty()) {
                g.renderFakeItem(icon, listX + 6, y + 3);
            }

            // Shows copies against the limit, such as 3/10, when the limit is positive, and
            // otherwise the copy count alone.
            String editions = entry.limit() > 0
                    ? entry.copies() + "/" + entry.limit()
                    : String.valueOf(entry.copies());
            int editionW = font.width(editions) + 8;
            // Leaves 27 pixels for the icon, plus the editions text and a 46-pixel id column; if
            // editions is 24 pixels wide, 296-27-32-46 = 191.
            int nameW = listW - 27 - editionW - 46;

            g.drawString(font, fit(entry.name(), nameW), listX + 27, y + 3,
                    entry.exhausted() ? Theme.TEXT_MUTE : Theme.ACCENT_HI, true);
            // Without an occasion the second line shows the author and creation date; with one it
            // shows the occasion and the author.
            String sub = entry.occasion().isEmpty()
                    ? entry.author() + "  -  " + STAMP.format(Instant.ofEpochMilli(entry.created()))
                    : entry.occasion() + "  -  " + entry.author();
            g.drawString(font, fit(sub, nameW), listX + 27, y + 12, Theme.TEXT_MUTE, true);

            // The id starts the 46-pixel column that sits between the text and the editions count.
            g.drawString(font, entry.id(), listX + listW - editionW - 46, y + 8, Theme.TEXT_DIM, true);
            g.drawString(font, editions, listX + listW - 6 - font.width(editions), y + 8,
                    entry.exhausted() ? Theme.DANGER : Theme.GOOD, true);
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hit area starts at listTop + 2, the same origin render uses for the first row.
        if (mouseX >= listX && mouseX < listX + listW
                && mouseY >= listTop + 2 && mouseY < listBottom) {
            // Example: 50 pixels below that origin gives 50/22 = 2, the third visible row, plus
            // scroll.
            int row = (int) ((mouseY - (listTop + 2)) / ROW_H) + scroll;
            if (row >= 0 && row < entries.size()) {
                String id = entries.get(row).id();
                // Clicking the selected row again clears the selection; either way the rebuild
                // refreshes the footer's enabled states.
                selected = id.equals(selected) ? "" : id;
                rebuildWidgets();
                return true;
            }
        }
        // Clicks past the last entry or outside the list go on to the widgets.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical range is tested, so a wheel anywhere level with the list scrolls it.
        if (mouseY >= listTop && mouseY <= listBottom) {
            // With listTop 68 and listBottom 192, (124-4)/22 = 5 rows fit, so 12 entries allow
            // scroll up to 7.
            int visible = Math.max(1, (listBottom - listTop - 4) / ROW_H);
            int max = Math.max(0, entries.size() - visible);
            // Moves one row per notch, toward the top when scrollY is positive, and clamps the
            // result to 0..max.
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
        // Closes to no screen, going straight back to the game.
        Minecraft.getInstance().setScreen(null);
    }

    private String fit(String text, int width) {
        // Text that doesn't fit is cut to width minus 6 pixels, which leaves room for the appended
        // dots.
        return font.width(text) <= width
                ? text
                : font.plainSubstrByWidth(text, width - 6) + "...";
    }

    private static String translate(String key) {
        return Component.translatable(key).getString();
    }
}
