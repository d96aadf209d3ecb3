/*
 * Builds and draws the editor tab for a piece's Apotheosis data: rarity band, socket count and
 * gems, durability bonus and rolled affixes. Each `layout` first prunes the gear in the shared
 * `EditorState` so it holds only affixes and gems the piece can carry. It then caches the chosen
 * and suggested lists and places widgets in a full-width band grid above two columns, sockets and
 * durability on the left and affixes on the right. `renderContent` and `requiredHeight` reuse the
 * coordinates and lists stored by the latest `layout`, so `layout` must run before either. Widget
 * callbacks write the new gear back to the state and mostly call `screen.refreshLayout()`, which
 * rebuilds every widget through `layout` again.
 */
package com.galletor.client.gui.tab;

import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Metrics;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.LevelSlider;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.state.EditorState;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;
import com.galletor.compat.apotheosis.ApotheosisInfo;
import com.galletor.config.GalletorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Apotheosis tab's rarity band, sockets, rolled affixes and durability.
 */
@OnlyIn(Dist.CLIENT)
public final class ApotheosisTab implements EditorTab
{
    /**
     * Height of every edit box and button; with `ROW_H` at 18, stacked rows leave a 4-pixel gap
     * between widgets.
     */
    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;

    /** Height of a section caption line. */
    private static final int CAPTION_H = 12;

    /** Height of the note line below the rarity band. */
    private static final int NOTE_H = 9;

    /**
     * Spacing between the two columns, between sections, and between a row's name area and its
     * purity button or slider.
     */
    private static final int GAP = 6;
    /**
     * Band buttons per grid row; the row count is the ceiling of ids divided by this, so 7 ids
     * give (7 + 5) / 6 = 2 rows.
     */
    private static final int BAND_COLUMNS = 6;

    /**
     * Cap on how many ids `matching` returns, which bounds the add rows each picker can lay out.
     */
    private static final int SUGGESTION_LIMIT = 12;

    /**
     * Pixel height of the coloured strip painted along the top edge of each non-empty band button.
     */
    private static final int BAND_STRIPE = 2;

    /**
     * Fixed widths of a gem row's purity button and an affix row's level slider; the name area
     * takes whatever width remains.
     */
    private static final int PURITY_W = 58;
    private static final int SLIDER_W = 54;

    /**
     * Picker search texts live on the tab so each rebuilt search box can be refilled from them
     * after `refreshLayout` discards the old widgets.
     */
    private String affixFilter = "";
    private String gemFilter = "";

    /**
     * Column geometry written by `layout` and read again by the draw methods, so text lines up
     * with the widgets placed earlier.
     */
    private int fullWidth;
    private int leftX;
    private int rightX;
    private int leftWidth;
    private int rightWidth;

    /**
     * Grid geometry set in `layoutBands`; `drawBandStripes` recomputes each cell's position from
     * these values and the cached `bands` list.
     */
    private int bandCaptionY;
    private int bandTop;
    private int bandCellW;
    private int bandRows;

    /**
     * Vertical anchors of the left column. Each one comes from the one before it, so the order of
     * calls in `layoutSockets` matters.
     */
    private int socketCaptionY;
    private int socketRowY;
    private int slotTop;
    private int gemSearchY;
    private int gemTop;
    private int durabilityCaptionY;
    private int durabilityRowY;

    /**
     * Vertical anchors of the right column, set in `layoutAffixes` and read by the affix drawing
     * methods.
     */
    private int affixCaptionY;
    private int chosenTop;
    private int affixSearchY;
    private int affixTop;

    /** Cached rarity button ids, rebuilt when the loaded rarities change. */
    private List<String> bands = List.of();
    /**
     * Snapshot of the gear's affix ids taken after pruning, so the rows placed by `layoutAffixes`
     * and the names drawn later follow the same order.
     */
    private List<String> chosenAffixes = List.of();

    /** The filtered pickers, from {@link #layout}, and from them the content height. */
    private List<String> affixChoices = List.of();
    private List<String> gemChoices = List.of();

    /**
     * The tab is listed when Apotheosis is present and the tab is enabled in the config.
     *
     * @return whether the tab should be listed.
     */
    public static boolean applies()
    {
        // Both conditions must hold; the config flag alone does not list the tab when the compat
        // layer reports Apotheosis unavailable.
        return ApotheosisCompat.available() && GalletorConfig.INSTANCE.apotheosisEnabled.get();
    }

    @Override
    public String labelKey()
    {
        return "galletor.ui.tab.apotheosis";
    }

    @Override
    public String requiredNode()
    {
        // The same node string that `layout` passes to `state.may`, which decides whether the
        // widgets accept edits.
        return "galletor.apotheosis";
    }

    @Override
    public int requiredHeight(final EditorState state, final int width)
    {
        // Adds the band grid to the taller of the two columns. It uses `gemChoices`,
        // `chosenAffixes` and `affixChoices` as left by the latest layout.
        final ApotheosisGear gear = state.gear();

        // Ceiling division: 13 ids (empty plus 12 rarities) give (13 + 5) / 6 = 3 rows.
        final int bandRowCount = (bandIds().size() + BAND_COLUMNS - 1) / BAND_COLUMNS;

        // The sockets caption and count row, then at least one slot row (an unset count of -1
        // clamps to 0, then to 1), the optional picker, then the durability caption and row.
        final int socketsH = CAPTION_H + ROW_H
                + Math.max(Math.max(gear.sockets(), 0), 1) * ROW_H
                // The free socket add-gem rows; zero once every socket holds a gem.
                + (gear.freeSockets() > 0 ? ROW_H + gemChoices.size() * ROW_H : 0)
                + GAP + CAPTION_H + ROW_H;

        // Chosen affixes reserve at least one row, for the placeholder text, then a gap, the
        // search row, the suggestions, and a note line.
        final int affixesH = CAPTION_H + Math.max(1, chosenAffixes.size()) * ROW_H + GAP
                + ROW_H
                + affixChoices.size() * ROW_H
                + NOTE_H;

        // Example: 3 band rows and a left column of 200 against a right column of 170 give 12 + 54
        // + 9 + 6 + 200 = 281.
        return CAPTION_H + bandRowCount * ROW_H + NOTE_H + GAP + Math.max(socketsH, affixesH);
    }

    /**
     * The rarity buttons: empty (strip it) first, then Apotheosis's own order.
     *
     * @return the empty id followed by every loaded rarity id.
     */
    private List<String> bandIds()
    {
        // Index 0 is always the empty id, so band button positions for real rarities start one
        // cell in.
        final List<String> loaded = ApotheosisCompat.rarityIds();
        // Only the lengths are compared: a rebuild happens when the loaded count differs from the
        // cached count less the empty entry. The first call always rebuilds, because the initial
        // empty list has length 0 against at least 1.
        if (bands.size() != loaded.size() + 1)
        {
            final List<String> built = new ArrayList<>(loaded.size() + 1);
            built.add("");
            built.addAll(loaded);
            bands = List.copyOf(built);
        }
        return bands;
    }

    /**
     * Affix ids in this piece's rarity band it does not already bear.
     *
     * @param state the shared editor state.
     * @return the suggestions, at most {@value #SUGGESTION_LIMIT} entries.
     */
    private List<String> searchAffixes(final EditorState state)
    {
        // With no band set there is no affix listing to search, so the picker stays empty and its
        // footer asks for a rarity instead.
        final String rarity = state.gear().rarity();
        if (rarity.isEmpty())
        {
            return List.of();
        }
        final Map<String, Float> already = state.gear().affixes();
        // Ids the gear already carries are passed as taken, so an affix is never offered twice.
        return matching(ApotheosisCompat.affixesFor(state.original(), rarity), affixFilter, already::containsKey, ApotheosisCompat::affixName);
    }

    /**
     * Gem ids this piece accepts, when it has a free socket to fill.
     *
     * @param state the shared editor state.
     * @return the suggestions, at most {@value #SUGGESTION_LIMIT} entries.
     */
    private List<String> searchGems(final EditorState state)
    {
        // No free socket means nothing to add, so no gem suggestions are built and
        // `requiredHeight` reserves no picker rows.
        if (state.gear().freeSockets() <= 0)
        {
            return List.of();
        }
        // Gems are never treated as taken, so one gem can be suggested, and added, more than once.
        return matching(ApotheosisCompat.gemsFor(state.original()), gemFilter, id -> false, ApotheosisCompat::gemName);
    }

    /**
     * Keeps the source order and skips taken ids. A non-blank filter must appear in the id or the
     * display name, ignoring case. It stops after `SUGGESTION_LIMIT` hits and returns an
     * unmodifiable copy.
     */
    private static List<String> matching(final List<String> ids, final String filter, final Predicate<String> taken, final Function<String, String> namer)
    {
        // Trimming after lowercasing means a filter of "  Fire " searches for "fire", and an
        // all-space filter matches everything.
        final String needle = filter.toLowerCase(Locale.ROOT).trim();
        final List<String> found = new ArrayList<>();
        for (final String id : ids)
        {
            if (taken.test(id))
            {
                continue;
            }
            // The display name is only computed when the id itself does not already contain the
            // needle.
            if (!needle.isEmpty() && !id.toLowerCase(Locale.ROOT).contains(needle)
                    && !namer.apply(id).toLowerCase(Locale.ROOT).contains(needle))
            {
                continue;
            }
            found.add(id);
            if (found.size() >= SUGGESTION_LIMIT)
            {
                break;
            }
        }
        return List.copyOf(found);
    }

    @Override
    public void layout(final EditorScreen screen, final EditorState state, final int x, final int y, final int width, final int height)
    {
        // A single permission check governs every widget; when it fails, the widgets are still
        // built but disabled or read-only, so the values stay visible.
        final boolean editable = state.may("galletor.apotheosis");

        fullWidth = width;
        // An odd remainder goes to the right column: width 301 gives leftWidth 147, rightWidth 148
        // and rightX = x + 153.
        leftWidth = (width - GAP) / 2;
        rightWidth = width - GAP - leftWidth;
        leftX = x;
        rightX = x + leftWidth + GAP;

        // Drop the affixes and gems that no longer fit the piece.
        state.gear(pruned(state, state.gear().rarity()));
        // Taken after pruning so no removed affix gets a row; the suggestion lists are also taken
        // after pruning, because they read the pruned gear.
        chosenAffixes = List.copyOf(state.gear().affixes().keySet());
        affixChoices = searchAffixes(state);
        gemChoices = searchGems(state);

        layoutBands(screen, state, y, editable);
        // Both columns start below the band grid and its note line, so the bands must be laid out
        // first to set `bandTop` and `bandRows`.
        final int columnsTop = bandTop + bandRows * ROW_H + NOTE_H + GAP;
        layoutSockets(screen, state, columnsTop, editable);
        layoutAffixes(screen, state, columnsTop, editable);
    }

    /**
     * The rarity buttons, laid out above both columns.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param top the top edge of the tab's content area.
     * @param editable whether editing is allowed.
     */
    private void layoutBands(final EditorScreen screen, final EditorState state, final int top, final boolean editable)
    {
        bandCaptionY = top;
        bandTop = top + CAPTION_H;

        final List<String> ids = bandIds();
        // Stored because `layout` and the draw code need the grid's height after this method
        // returns.
        bandRows = (ids.size() + BAND_COLUMNS - 1) / BAND_COLUMNS;
        // Six cells with five 3-pixel gaps span the full width: width 300 gives (300 - 15) / 6 =
        // 47 pixels per cell.
        bandCellW = (fullWidth - 3 * (BAND_COLUMNS - 1)) / BAND_COLUMNS;

        final String current = state.gear().rarity();
        for (int i = 0; i < ids.size(); i++)
        {
            final String id = ids.get(i);
            // Cell i sits at column i % 6 and row i / 6; with 47-pixel cells, index 7 lands at
            // leftX + 50, one row down.
            final int bx = leftX + (i % BAND_COLUMNS) * (bandCellW + 3);
            final int by = bandTop + (i / BAND_COLUMNS) * ROW_H;
            // Named rarities show only the last path segment from `shortId`; the full id is still
            // shown in the tooltip.
            final Component label = id.isEmpty() ? Component.translatable("galletor.apotheosis.no_rarity") : Component.literal(shortId(id));

            // The current band gets an accent button with an empty action, so clicking it again
            // changes nothing.
            final SmithButton button = id.equals(current)
                    ? SmithButton.accent(bx, by, bandCellW, FIELD_H, label, () -> {})
                    : SmithButton.neutral(bx, by, bandCellW, FIELD_H, label, () ->
                    {
                        // Switching bands sheds the affixes the new band lacks.
                        state.gear(pruned(state, id));
                        screen.refreshLayout();
                    });
            button.enabled(editable);
            screen.addTabWidget(button);
            // Each button is given a tooltip area of the same rectangle.
            screen.addTip(bx, by, bandCellW, FIELD_H, id.isEmpty() ? translate("galletor.apotheosis.no_rarity.tip") : id);
        }
    }

    /**
     * Drops affixes and gems the piece has no business carrying.
     * <p>
     * Affixes outside the given band's listing for the item are removed, and
     * gems the item no longer accepts are taken out of their sockets.
     *
     * @param state the shared editor state.
     * @param rarity the band being moved to.
     * @return the gear with everything no longer eligible shed.
     */
    private static ApotheosisGear pruned(final EditorState state, final String rarity)
    {
        // The new rarity is applied first, so the affix check below runs against the gear that
        // will be returned.
        ApotheosisGear gear = state.gear().withRarity(rarity);

        // Affix pruning is skipped when moving to the empty band, so affixes stay on the piece
        // even though they cannot be edited through the picker.
        if (!rarity.isEmpty() && !gear.affixes().isEmpty())
        {
            final List<String> fitting = ApotheosisCompat.affixesFor(state.original(), rarity);
            // Iterates a copy of the keys because `gear` is reassigned inside the loop, and the
            // key set read here belongs to the original gear.
            for (final String id : List.copyOf(gear.affixes().keySet()))
            {
                if (!fitting.contains(id))
                {
                    gear = gear.withoutAffix(id);
                }
            }
        }

        if (!gear.gems().isEmpty())
        {
            final List<String> fitting = ApotheosisCompat.gemsFor(state.original());
            // Walks from the last index so the lower indices still to check stay valid even if
            // clearing an entry shortens the list.
            for (int i = gear.gems().size() - 1; i >= 0; i--)
            {
                if (!fitting.contains(gear.gems().get(i).gem()))
                {
                    // Passing null gem and purity clears that socket, the same call the remove
                    // button uses.
                    gear = gear.withGemAt(i, null, null);
                }
            }
        }
        return gear;
    }

    /**
     * The sockets column, the durability multiplier and the add-gem picker.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param top the column's top edge.
     * @param editable whether editing is allowed.
     */
    private void layoutSockets(final EditorScreen screen, final EditorState state, final int top, final boolean editable)
    {
        socketCaptionY = top;
        socketRowY = top + CAPTION_H;

        final ApotheosisGear gear = state.gear();

        // The count box sits in the value area from `Metrics`, leaving the left part of the row
        // for the label drawn in `renderContent`.
        final int valueX = Metrics.valueX(leftX, leftWidth);
        final int valueW = Metrics.valueWidth(leftWidth);

        final SmithEditBox count = new SmithEditBox(screen.fontRef(), valueX, socketRowY, valueW, FIELD_H, Component.literal(""));
        // One character and a filter of an optional single digit 0 to 8 keep typed counts within 0
        // to 8; any other keystroke is rejected.
        count.setMaxLength(1);
        // An unset count shows as an empty box, not as -1.
        count.setValue(gear.setsSockets() ? String.valueOf(gear.sockets()) : "");
        count.setEditable(editable);
        count.setFilter(text -> text.matches("[0-8]?"));
        count.setResponder(text ->
        {
            // An empty box parses to null and is stored as -1, the unset marker that
            // `requiredHeight` and `layoutGemPicker` clamp to one reserved row.
            final Integer parsed = AppearanceTab.parseIntOrNull(text);
            // An empty field leaves the socket count unset.
            state.gear(state.gear().withSockets(parsed == null ? -1 : parsed));
            // A new count changes free sockets and row counts, so the whole tab is laid out again.
            screen.refreshLayout();
        });
        screen.addTabWidget(count);
        screen.addTip(leftX, socketRowY, leftWidth, FIELD_H, translate("galletor.apotheosis.sockets.tip"));

        slotTop = socketRowY + ROW_H;
        // Must run after `slotTop` is set; the picker and durability sections then stack below in
        // that order, each reading the anchor the previous one left.
        layoutSlots(screen, state, editable);

        layoutGemPicker(screen, state, editable);
        layoutDurability(screen, state, editable);
    }

    /**
     * One row per socketed gem, with its purity and remove buttons.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param editable whether editing is allowed.
     */
    private void layoutSlots(final EditorScreen screen, final EditorState state, final boolean editable)
    {
        final List<ApotheosisGear.Socketed> gems = state.gear().gems();
        final List<String> purities = ApotheosisCompat.purities();
        final int removeW = FIELD_H;
        // Name area plus purity button, remove button and 8 pixels of spacing fill the column:
        // leftWidth 147 gives a name width of 147 - 14 - 58 - 8 = 67.
        final int nameW = leftWidth - removeW - PURITY_W - 8;

        for (int i = 0; i < gems.size(); i++)
        {
            // Copied into a final local so each button's callback captures its own socket index.
            final int socket = i;
            final ApotheosisGear.Socketed socketed = gems.get(i);
            final int rowY = slotTop + i * ROW_H;

            // A purity missing from the list is treated as index 0, so its button still advances
            // to the second entry.
            final int at = Math.max(0, purities.indexOf(socketed.purity()));
            // The button shows the current purity and cycles to the next, wrapping from the last
            // entry to the first; with four purities, index 3 goes to 0.
            final String next = purities.get((at + 1) % purities.size());
            // Starts 2 pixels before the name area plus gap: with name width 67 it spans leftX +
            // 71 to leftX + 129, and the remove button then starts at leftX + 133.
            final SmithButton purity = SmithButton.neutral(leftX + nameW + GAP - 2, rowY, PURITY_W, FIELD_H,
                    Component.literal(pretty(socketed.purity())),
                    () ->
                    {
                        state.gear(state.gear().withGemAt(socket, socketed.gem(), next));
                        screen.refreshLayout();
                    });
            purity.enabled(editable);
            screen.addTabWidget(purity);
            screen.addTip(leftX + nameW + GAP - 2, rowY, PURITY_W, FIELD_H, translate("galletor.apotheosis.purity.tip"));

            final SmithButton remove = SmithButton.danger(leftX + nameW + PURITY_W + 8, rowY, removeW, FIELD_H, Component.literal("x"),
                    () ->
                    {
                        state.gear(state.gear().withGemAt(socket, null, null));
                        screen.refreshLayout();
                    });
            remove.enabled(editable);
            screen.addTabWidget(remove);

            // The tooltip covers the name area, where `drawSlots` writes the gem name.
            screen.addTip(leftX, rowY, nameW, FIELD_H, ApotheosisInfo.gem(socketed.gem(), socketed.purity()));
        }
    }

    /**
     * The gem picker: a search box and an add row per eligible gem.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param editable whether editing is allowed.
     */
    private void layoutGemPicker(final EditorScreen screen, final EditorState state, final boolean editable)
    {
        final ApotheosisGear gear = state.gear();
        // The picker starts below max(sockets, 1) rows, matching the slot space reserved in
        // `requiredHeight`, so empty socket outlines drawn later do not overlap it.
        gemSearchY = slotTop + Math.max(Math.max(gear.sockets(), 0), 1) * ROW_H;

        if (gear.freeSockets() <= 0)
        {
            // With no free socket, `gemTop` equals the search row position and `gemChoices` is
            // empty, so the durability section starts right below the slots.
            gemTop = gemSearchY;
            return;
        }

        final SmithEditBox search = new SmithEditBox(screen.fontRef(), leftX, gemSearchY, leftWidth, FIELD_H, Component.literal(""));
        search.setMaxLength(48);
        search.setValue(gemFilter);
        search.setEditable(editable);
        search.setResponder(text ->
        {
            gemFilter = text;
            screen.refreshLayout();
        });
        screen.addTabWidget(search);

        gemTop = gemSearchY + ROW_H;
        for (int i = 0; i < gemChoices.size(); i++)
        {
            final String id = gemChoices.get(i);
            final int by = gemTop + i * ROW_H;
            final SmithButton add = SmithButton.neutral(leftX, by, leftWidth, FIELD_H,
                    Component.literal(fit(screen, ApotheosisCompat.gemName(id), leftWidth - 8)),
                    () ->
                    {
                        // New gems always go in at purity "NORMAL", and the filter is cleared so
                        // the next relayout shows the full list again.
                        state.gear(state.gear().withGem(id, ApotheosisGear.DEFAULT_PURITY));
                        gemFilter = "";
                        screen.refreshLayout();
                    });
            add.enabled(editable);
            screen.addTabWidget(add);
            screen.addTip(leftX, by, leftWidth, FIELD_H, ApotheosisInfo.gem(id, ApotheosisGear.DEFAULT_PURITY));
        }
    }

    /**
     * The durability field, in percent.
     * <p>
     * An empty field is 0, and the stored bonus is kept between 0 and 5.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param editable whether editing is allowed.
     */
    private void layoutDurability(final EditorScreen screen, final EditorState state, final boolean editable)
    {
        // Placed after the gem suggestions, so it moves down whenever the picker grows or shrinks.
        durabilityCaptionY = gemTop + gemChoices.size() * ROW_H + GAP;
        durabilityRowY = durabilityCaptionY + CAPTION_H;

        final int valueX = Metrics.valueX(leftX, leftWidth);
        final int valueW = Metrics.valueWidth(leftWidth);
        final SmithEditBox box = new SmithEditBox(screen.fontRef(), valueX, durabilityRowY, valueW, FIELD_H, Component.literal(""));
        box.setMaxLength(3);
        // The stored fraction is shown as a percent: 0.35 displays as 35; zero or less shows an
        // empty box.
        box.setValue(state.gear().durability() <= 0 ? "" : String.valueOf(Math.round(state.gear().durability() * 100)));
        box.setEditable(editable);
        // At most three digits, so typed values run from 0 to 999 before clamping.
        box.setFilter(text -> text.matches("\\d{0,3}"));
        box.setResponder(text ->
        {
            final Integer percent = AppearanceTab.parseIntOrNull(text);
            // Example: "250" gives 2.5, and "999" gives 9.99, which the clamp below stores as 5.
            final float bonus = percent == null ? 0 : percent / 100F;
            // No relayout is requested because this value changes no row count.
            state.gear(state.gear().withDurability(Math.min(ApotheosisGear.MAX_DURABILITY, Math.max(0F, bonus))));
        });
        screen.addTabWidget(box);
        screen.addTip(leftX, durabilityRowY, leftWidth, FIELD_H, translate("galletor.apotheosis.durability.tip"));
    }

    /**
     * The rolled affixes with their levels, above the add-an-affix picker.
     *
     * @param screen the screen widgets are added to.
     * @param state the shared editor state.
     * @param top the column's top edge.
     * @param editable whether editing is allowed.
     */
    private void layoutAffixes(final EditorScreen screen, final EditorState state, final int top, final boolean editable)
    {
        affixCaptionY = top;
        chosenTop = top + CAPTION_H;

        // Adding affixes needs a band, because suggestions come from that band's listing.
        final boolean banded = !state.gear().rarity().isEmpty();
        final List<String> ids = chosenAffixes;

        final int removeW = FIELD_H;
        // Same split as the gem rows, with the slider in place of the purity button: rightWidth
        // 148 gives a name width of 148 - 14 - 54 - 8 = 72.
        final int nameW = rightWidth - removeW - SLIDER_W - 8;

        for (int i = 0; i < ids.size(); i++)
        {
            final String id = ids.get(i);
            final int rowY = chosenTop + i * ROW_H;
            final float level = state.gear().affixes().getOrDefault(id, 0F);

            // Each slider covers levels 0 to 2 and writes straight to the state without a
            // relayout, so the slider keeps running through its drag.
            final LevelSlider slider = new LevelSlider(rightX + nameW + GAP - 2, rowY, SLIDER_W, FIELD_H,
                    ApotheosisGear.MIN_LEVEL, ApotheosisGear.MAX_LEVEL, level,
                    value -> state.gear(state.gear().withAffix(id, value.floatValue())));
            slider.active = editable;
            screen.addTabWidget(slider);
            screen.addTip(rightX + nameW + GAP - 2, rowY, SLIDER_W, FIELD_H, translate("galletor.apotheosis.level.tip"));

            final SmithButton remove = SmithButton.danger(rightX + nameW + SLIDER_W + 8, rowY, removeW, FIELD_H, Component.literal("x"),
                    () ->
                    {
                        state.gear(state.gear().withoutAffix(id));
                        screen.refreshLayout();
                    });
            remove.enabled(editable);
            screen.addTabWidget(remove);

            screen.addTip(rightX, rowY, nameW, FIELD_H, ApotheosisInfo.affix(id, level, state.gear().rarity(), state.original()));
        }

        // At least one row is reserved even with no affixes, the space where `drawChosenAffixes`
        // writes its placeholder.
        affixSearchY = chosenTop + Math.max(1, ids.size()) * ROW_H + GAP;
        // At 12 chosen affixes the picker locks: the search box stops accepting text and the add
        // buttons are disabled.
        final boolean full = ids.size() >= ApotheosisGear.MAX_AFFIXES;

        final SmithEditBox search = new SmithEditBox(screen.fontRef(), rightX, affixSearchY, rightWidth, FIELD_H, Component.literal(""));
        search.setMaxLength(48);
        search.setValue(affixFilter);
        search.setEditable(editable && banded && !full);
        search.setResponder(text ->
        {
            affixFilter = text;
            screen.refreshLayout();
        });
        screen.addTabWidget(search);

        affixTop = affixSearchY + ROW_H;

        for (int i = 0; i < affixChoices.size(); i++)
        {
            final String id = affixChoices.get(i);
            final int by = affixTop + i * ROW_H;
            final SmithButton add = SmithButton.neutral(rightX, by, rightWidth, FIELD_H,
                    Component.literal(fit(screen, ApotheosisCompat.affixName(id), rightWidth - 8)),
                    () ->
                    {
                        // Added affixes start at level 1, the middle of the slider's 0 to 2 range;
                        // the tooltip above previews that same level.
                        state.gear(state.gear().withAffix(id, 1F));
                        affixFilter = "";
                        screen.refreshLayout();
                    });
            add.enabled(editable && !full);
            screen.addTabWidget(add);
            screen.addTip(rightX, by, rightWidth, FIELD_H, ApotheosisInfo.affix(id, 1F, state.gear().rarity(), state.original()));
        }
    }

    @Override
    public void renderContent(final GuiGraphics g, final Font font, final EditorState state, final int mouseX, final int mouseY)
    {
        // Drawn over the widgets' screen positions using only the geometry cached by `layout`.
        // Labels sit (14 - 7) / 2 = 3 pixels below their row's top.
        Theme.section(g, font, translate("galletor.apotheosis.rarity"), leftX, bandCaptionY, fullWidth);
        drawBandStripes(g);
        // With no rarities loaded, the grid holds only the empty button, and this note on the line
        // below it explains why.
        if (ApotheosisCompat.rarityIds().isEmpty())
        {
            g.drawString(font, translate("galletor.apotheosis.not_loaded"), leftX, bandTop + bandRows * ROW_H, Theme.TEXT_MUTE, true);
        }

        Theme.section(g, font, translate("galletor.apotheosis.sockets"), leftX, socketCaptionY, leftWidth);
        g.drawString(font, translate("galletor.apotheosis.count"), leftX, socketRowY + (FIELD_H - 7) / 2, Theme.TEXT_DIM, true);
        drawSlots(g, font, state);

        Theme.section(g, font, translate("galletor.apotheosis.durability"), leftX, durabilityCaptionY, leftWidth);
        g.drawString(font, translate("galletor.apotheosis.percent"), leftX, durabilityRowY + (FIELD_H - 7) / 2, Theme.TEXT_DIM, true);

        Theme.section(g, font, translate("galletor.apotheosis.affixes"), rightX, affixCaptionY, rightWidth);
        drawChosenAffixes(g, font, state);
        drawAffixFooter(g, font, state);
    }

    /** The band buttons' rarity-colour stripes. */
    private void drawBandStripes(final GuiGraphics g)
    {
        // Reads the cached `bands` list directly, so it relies on `layout` having already filled
        // it through `bandIds`.
        for (int i = 0; i < bands.size(); i++)
        {
            final String id = bands.get(i);
            if (id.isEmpty())
            {
                continue;
            }
            final int bx = leftX + (i % BAND_COLUMNS) * (bandCellW + 3);
            final int by = bandTop + (i / BAND_COLUMNS) * ROW_H;
            // Forces full opacity by setting the top byte over the colour value returned for the
            // rarity.
            g.fill(bx, by, bx + bandCellW, by + BAND_STRIPE, 0xFF000000 | ApotheosisCompat.rarityColour(id));
        }
    }

    /** The socket row names, or what has no rows to show. */
    private void drawSlots(final GuiGraphics g, final Font font, final EditorState state)
    {
        final ApotheosisGear gear = state.gear();
        final int nameW = leftWidth - FIELD_H - PURITY_W - 8;

        final List<ApotheosisGear.Socketed> gems = gear.gems();
        for (int i = 0; i < gems.size(); i++)
        {
            g.drawString(font, fitTo(font, ApotheosisCompat.gemName(gems.get(i).gem()), nameW - 2), leftX, slotTop + i * ROW_H + (FIELD_H - 7) / 2,
                    Theme.TEXT, true);
        }

        // When the count is unset, the first slot row shows a note; no empty outlines are drawn
        // because there is no count to fill up to.
        if (!gear.setsSockets())
        {
            g.drawString(font, translate("galletor.apotheosis.no_sockets"), leftX, slotTop + (FIELD_H - 7) / 2, Theme.TEXT_MUTE, true);
            return;
        }

        // Rows from the gem count up to the socket count are outlined as empty: 3 sockets holding
        // 1 gem outline rows 1 and 2.
        for (int i = gems.size(); i < gear.sockets(); i++)
        {
            final int rowY = slotTop + i * ROW_H;
            Theme.outline(g, leftX, rowY, leftWidth, FIELD_H, Theme.LINE);
            g.drawString(font, translate("galletor.apotheosis.empty_socket"), leftX + 4, rowY + (FIELD_H - 7) / 2, Theme.TEXT_MUTE, true);
        }

        // A count of 0 still has one reserved row, and this note fills it.
        if (gear.sockets() == 0)
        {
            g.drawString(font, translate("galletor.apotheosis.zero_sockets"), leftX, slotTop + (FIELD_H - 7) / 2, Theme.TEXT_MUTE, true);
        }
    }

    /** The affix rows' names, or what fills the space in their place. */
    private void drawChosenAffixes(final GuiGraphics g, final Font font, final EditorState state)
    {
        if (chosenAffixes.isEmpty())
        {
            // The placeholder tells the two empty cases apart: with no band there can be no
            // affixes yet, while with a band there are simply none chosen.
            final String key = state.gear().rarity().isEmpty() ? "galletor.apotheosis.needs_rarity" : "galletor.apotheosis.no_affixes";
            g.drawString(font, translate(key), rightX, chosenTop + (FIELD_H - 7) / 2, Theme.TEXT_MUTE, true);
            return;
        }

        final int nameW = rightWidth - FIELD_H - SLIDER_W - 8;
        for (int i = 0; i < chosenAffixes.size(); i++)
        {
            g.drawString(font, fitTo(font, ApotheosisCompat.affixName(chosenAffixes.get(i)), nameW - 2), rightX, chosenTop + i * ROW_H + (FIELD_H - 7) / 2,
                    Theme.TEXT, true);
        }
    }

    /** What fills the affix column's lower slot. */
    private void drawAffixFooter(final GuiGraphics g, final Font font, final EditorState state)
    {
        // Checks go in order of precedence: the limit notice overrides the rarity and empty-picker
        // messages, and it sits where the first suggestion would be.
        if (chosenAffixes.size() >= ApotheosisGear.MAX_AFFIXES)
        {
            g.drawString(font, translate("galletor.apotheosis.affix_limit"), rightX, affixTop, Theme.WARN, true);
            return;
        }

        if (state.gear().rarity().isEmpty())
        {
            g.drawString(font, translate("galletor.apotheosis.needs_rarity"), rightX, affixSearchY + (FIELD_H - 7) / 2, Theme.TEXT_MUTE, true);
            return;
        }

        if (affixChoices.isEmpty())
        {
            // A blank filter with no results means nothing fits the band; a non-blank one means
            // nothing matched the text.
            final String key = affixFilter.isBlank() ? "galletor.apotheosis.none_fit" : "galletor.apotheosis.no_match";
            g.drawString(font, translate(key), rightX, affixTop + 2, Theme.TEXT_MUTE, true);
        }
    }

    /**
     * The path half of a rarity id, which is all the buttons have room for.
     *
     * @param id the full id.
     * @return the part after the namespace and the last slash.
     */
    private static String shortId(final String id)
    {
        // Strips the namespace, then any leading path: "mod:tier/rare" becomes "tier/rare" and
        // then "rare"; an id with neither colon nor slash comes back unchanged.
        final int colon = id.indexOf(':');
        final String path = colon < 0 ? id : id.substring(colon + 1);
        final int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * {@code PERFECT} reads better as {@code Perfect}.
     *
     * @param constant an enum-style ALL_CAPS string.
     * @return the title-cased form.
     */
    private static String pretty(final String constant)
    {
        if (constant == null || constant.isEmpty())
        {
            return "";
        }
        // The first character is kept as given and only the rest is lowercased, so "PERFECT"
        // becomes "Perfect".
        return constant.charAt(0) + constant.substring(1).toLowerCase(Locale.ROOT);
    }

    private static String fit(final EditorScreen screen, final String text, final int width)
    {
        return fitTo(screen.fontRef(), text, width);
    }

    /**
     * Text that fits is returned as is. Otherwise it is cut to the width minus the ellipsis, with
     * a floor of 4 pixels, and "..." is appended. For example, width 60 with a 9-pixel ellipsis
     * keeps 51 pixels of text.
     */
    private static String fitTo(final Font font, final String text, final int width)
    {
        if (font.width(text) <= width)
        {
            return text;
        }
        final String cut = font.plainSubstrByWidth(text, Math.max(4, width - font.width("...")));
        return cut + "...";
    }

    private static String translate(final String key)
    {
        // Resolves the key right away into a plain string for APIs that take text rather than a
        // component.
        return Component.translatable(key).getString();
    }
}
