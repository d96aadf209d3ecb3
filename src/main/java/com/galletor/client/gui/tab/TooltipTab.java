/*
 * Builds and draws the editor tab for an item's tooltip label. The left column holds theme
 * presets, line toggles, text fields, colour swatches and a frame toggle. The right column edits
 * the PanelLayout block stack, the window width and corner, the tooltip host and the border style,
 * and a tooltip preview sits below both columns. layout places the widgets and records y positions
 * in fields that renderContent, the mouse handlers and the hit tests read later, so layout must
 * run before any of them. Every edit writes into EditorState, usually through labelOrNew, and most
 * then call screen.refreshLayout. The drag handlers share the dragging and dropAt fields with
 * renderStack.
 */
package com.galletor.client.gui.tab;

import com.galletor.client.LabelTooltip;
import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Metrics;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.ColorSwatch;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.gui.widget.SmithToggle;
import com.galletor.client.state.EditorState;
import com.galletor.compat.TooltipHost;
import com.galletor.compat.TooltipHosts;
import com.galletor.compat.simplytooltips.SimplyTooltipsBridge;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.PanelLayout;
import com.galletor.visual.PanelPresets;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The tooltip: a preset grid, the text lines, the tint, and the window arranged as a
 * stack of drag-to-reorder blocks with width and anchor corner.
 */
@OnlyIn(Dist.CLIENT)
public final class TooltipTab implements EditorTab {

    /**
     * Text widgets are FIELD_H tall inside rows spaced ROW_H apart; CAPTION_H is the room a
     * section caption takes, GAP the space between sections, SWATCH the side of one colour square.
     */
    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int CAPTION_H = 12;
    private static final int GAP = 6;
    private static final int SWATCH = 12;

    /**
     * Height of one block row and of the buttons beside it; rows are still spaced ROW_H apart, so
     * two pixels separate neighbours, and entryAt finds nothing there.
     */
    private static final int STACK_ROW = 16;

    /** The width a variant chip takes at the right of each block row. */
    private static final int CHIP_W = 46;

    /** A small square control at the right of each block row. */
    private static final int MINI = 16;

    /** Colours offered as swatches. */
    private static final int[] PALETTE = {
            0xD89255, 0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55,
            0x55FF55, 0x55FFFF, 0x5555FF, 0xAA00AA, 0xFF55FF
    };

    // Layout metrics written at layout time, read by rendering and hit testing.
    private int leftX, rightX, leftWidth, rightWidth;
    private int themeCaptionY, themeTop, linesCaptionY;
    /**
     * Tops of the four toggle rows, in the order occasion, edition, origin, abilities;
     * renderContent draws each caption at the matching entry.
     */
    private final int[] lineRowY = new int[4];
    private int textCaptionY, swatchY;
    private int frameRowY;
    /**
     * rowCount is the number of blocks plus one slot for the body, so hit tests and drop gaps
     * cover the body too.
     */
    private int stackCaptionY, listY, rowCount;
    private int addCaptionY, windowCaptionY, hostRowY, styleRowY, resetY;

    /**
     * Slot index of the row being dragged, or -1 when no drag is active; slots count the body, so
     * they match entries() rather than rows().
     */
    private int dragging = -1;
    /**
     * Gap the dragged row would drop into, from 0 (above the first slot) to rowCount (below the
     * last).
     */
    private int dropAt;

    /**
     * Height kept for the tooltip preview under its caption, counted in requiredHeight.
     */
    private static final int PREVIEW_H = 120;
    private int previewCaptionY;

    /**
     * Rebuilt from the state on every renderContent call; it starts empty, so the preview draws
     * only its caption until the first frame.
     */
    private ItemStack preview = ItemStack.EMPTY;

    @Override
    public String labelKey() {
        return "galletor.ui.tab.tooltip";
    }

    @Override
    public String requiredNode() {
        // The same node is checked through state.may when laying out and again when a drag starts.
        return "galletor.visuals";
    }

    /** The full height the tab wants: the taller of the two columns and the preview below. */
    @Override
    public int requiredHeight(EditorState state, int width) {
        // Three presets per row, rounded up: seven themes would give (7 + 2) / 3 = 3 rows.
        int themeRows = (ItemLabel.Theme.values().length + 2) / 3;
        // Mirrors the left column as laid out: theme grid, four toggle rows, the occasion field
        // plus two line fields, the swatch strip and the frame row.
        int left = CAPTION_H + themeRows * ROW_H + GAP
                 + CAPTION_H + 4 * ROW_H + GAP
                 + CAPTION_H + 3 * ROW_H + SWATCH + 4 + ROW_H;
        // One extra row for the body slot, as in layoutStack.
        int rows = panel(state).rows().size() + 1;
        // The 44 is the two rows of add buttons, each STACK_ROW + 6 tall; the host and border rows
        // are counted only when layoutHost would draw them.
        int right = CAPTION_H + rows * ROW_H + GAP
                  + CAPTION_H + 44 + CAPTION_H + STACK_ROW + GAP
                  + (offersHosts() ? STACK_ROW + 6 : 0) + (offersBorders(state) ? STACK_ROW + 6 : 0) + STACK_ROW;
        // A tooltip preview beneath the two columns, with its own caption.
        return Math.max(left, right) + GAP + CAPTION_H + PREVIEW_H;
    }

    private static PanelLayout panel(EditorState state) {
        ItemLabel label = state.label();
        // With no label yet, the NONE preset is shown, so the stack never reads from a null label.
        return label == null ? PanelPresets.of(ItemLabel.Theme.NONE) : label.panel();
    }

    /**
     * Stores a changed layout on the label, creating the label if needed, then refreshes. The
     * buttons in layoutStack capture the layout as it was at layout time, so each change has to go
     * through here before the next click reads it.
     */
    private static void apply(EditorScreen screen, EditorState state, PanelLayout changed) {
        state.labelOrNew().layout(changed);
        screen.refreshLayout();
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        // Edit permission is read once per layout; every widget built below keeps that enabled
        // state until the next layout.
        boolean editable = state.may("galletor.visuals");
        // The left column takes 54% of what remains after the gap: width 300 gives leftWidth 294 *
        // 54 / 100 = 158 and rightWidth 300 - 6 - 158 = 136.
        leftWidth = (width - GAP) * 54 / 100;
        rightWidth = width - GAP - leftWidth;
        leftX = x;
        rightX = x + leftWidth + GAP;

        // Order matters: layoutLines reads themeTop from layoutPresets, layoutText reads
        // textCaptionY from layoutLines, and previewCaptionY below reads frameRowY and resetY.
        layoutPresets(screen, state, y, editable);
        layoutLines(screen, state, editable);
        layoutText(screen, state, editable);
        layoutStack(screen, state, y, editable);
        // The preview goes below whichever column ends lower.
        previewCaptionY = Math.max(frameRowY + ROW_H, resetY + MINI) + GAP;
    }

    // -----------------------------------------------------------------------------------
    // Left column — what the tooltip is made of.
    // -----------------------------------------------------------------------------------

    private void layoutPresets(EditorScreen screen, EditorState state, int top, boolean editable) {
        themeCaptionY = top;
        themeTop = top + CAPTION_H;
        ItemLabel label = state.label();
        int columns = 3;
        // Three cells with 3-px gaps: leftWidth 158 gives (158 - 6) / 3 = 50 px per cell.
        int cellW = (leftWidth - 3 * (columns - 1)) / columns;
        ItemLabel.Theme[] themes = ItemLabel.Theme.values();
        for (int i = 0; i < themes.length; i++) {
            ItemLabel.Theme theme = themes[i];
            // Themes fill the grid row by row, so index 4 lands in column 1 of row 1.
            int bx = leftX + (i % columns) * (cellW + 3);
            int by = themeTop + (i / columns) * ROW_H;
            // With no label, NONE is the theme marked as chosen.
            boolean chosen = theme == (label == null ? ItemLabel.Theme.NONE : label.theme());
            Component text = Component.translatable(theme.translationKey());
            // Picking a theme clears any custom layout.
            // The chosen theme carries no action; only the alternatives can be picked.
            SmithButton button = chosen ? SmithButton.accent(bx, by, cellW, FIELD_H, text, () -> { })
                    : SmithButton.neutral(bx, by, cellW, FIELD_H, text, () -> {
                        // Both calls go through labelOrNew, so the first pick creates the label;
                        // setting the layout to null also turns off the reset button on the next
                        // layout.
                        state.labelOrNew().theme(theme);
                        state.labelOrNew().layout(null);
                        screen.refreshLayout();
                    });
            button.enabled(editable);
            screen.addTabWidget(button);
            // The tip covers the whole cell and shows the theme's description text.
            screen.addTip(bx, by, cellW, FIELD_H,
                    Component.translatable(theme.descriptionKey()).getString());
        }
    }

    private void layoutLines(EditorScreen screen, EditorState state, boolean editable) {
        // Worked out again here instead of read from layoutPresets; it must match that grid's row
        // count.
        int themeRows = (ItemLabel.Theme.values().length + 2) / 3;
        linesCaptionY = themeTop + themeRows * ROW_H + GAP;
        int y = linesCaptionY + CAPTION_H;
        // Toggles sit right of the label column that Metrics.labelColumn reserves, with 4 px of
        // padding; their captions are drawn at leftX by renderContent.
        int toggleX = leftX + Metrics.labelColumn(leftWidth) + 4;
        ItemLabel label = state.label();
        // The line toggles only work when a label exists and speaks(); otherwise they still show
        // their value but stay disabled.
        boolean live = editable && label != null && label.speaks();

        lineRowY[0] = y;
        // Each getter reads the label captured at layout time; the setter goes through labelOrNew
        // and then refreshes.
        toggle(screen, toggleX, y, live, () -> label != null && label.showOccasion(),
                v -> { state.labelOrNew().showOccasion(v); screen.refreshLayout(); });
        y += ROW_H;
        lineRowY[1] = y;
        toggle(screen, toggleX, y, live, () -> label != null && label.showEdition(),
                v -> { state.labelOrNew().showEdition(v); screen.refreshLayout(); });
        y += ROW_H;
        lineRowY[2] = y;
        toggle(screen, toggleX, y, live, () -> label != null && label.showOrigin(),
                v -> { state.labelOrNew().showOrigin(v); screen.refreshLayout(); });
        y += ROW_H;
        lineRowY[3] = y;
        // Unlike the other three, abilities reads as on when there is no label.
        toggle(screen, toggleX, y, live, () -> label == null || label.showAbilities(),
                v -> { state.labelOrNew().showAbilities(v); screen.refreshLayout(); });

        textCaptionY = y + ROW_H + GAP;
    }

    private void layoutText(EditorScreen screen, EditorState state, boolean editable) {
        ItemLabel label = state.label();
        // The text fields follow the same rule as the line toggles: editable only on a label that
        // speaks().
        boolean live = editable && label != null && label.speaks();
        int y = textCaptionY + CAPTION_H;

        SmithEditBox occasion = new SmithEditBox(screen.fontRef(), leftX, y, leftWidth, FIELD_H,
                Component.literal(""));
        // Occasion text is capped at 48 characters.
        occasion.setMaxLength(48);
        occasion.setValue(label == null ? "" : label.occasion());
        occasion.setEditable(live);
        occasion.setHint(Component.translatable("galletor.label.occasion.hint")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        // Each keystroke is written straight to the label; unlike the toggles, this does not call
        // refreshLayout.
        occasion.setResponder(text -> state.labelOrNew().occasion(text));
        screen.addTabWidget(occasion);
        y += ROW_H;

        // With no label, an empty list is used, so the fields below start blank.
        List<String> lines = label == null ? new java.util.ArrayList<>() : label.lines();
        // shown is the number of stored lines plus one, capped at six, but only the first two get
        // a field: no lines gives one field, one or more gives two.
        int shown = Math.min(6, lines.size() + 1);
        for (int i = 0; i < Math.min(2, shown); i++) {
            int index = i;
            SmithEditBox line = new SmithEditBox(screen.fontRef(), leftX, y, leftWidth, FIELD_H,
                    Component.literal(""));
            line.setMaxLength(64);
            line.setValue(index < lines.size() ? lines.get(index) : "");
            line.setEditable(live);
            line.setHint(Component.translatable("galletor.label.line.hint")
                    .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
            line.setResponder(text -> {
                List<String> own = state.labelOrNew().lines();
                while (own.size() <= index) own.add("");
                own.set(index, text);
                while (!own.isEmpty() && own.get(own.size() - 1).isBlank()) own.remove(own.size() - 1);
            });
            screen.addTabWidget(line);
            y += ROW_H;
        }

        // A swatch sets both the text colour and the border.
        swatchY = y;
        // Swatches step SWATCH + 2 = 14 px. The strip stops at the first square that would pass
        // the column's right edge, so all ten need 9 * 14 + 12 = 138 px.
        for (int i = 0; i < PALETTE.length; i++) {
            int colour = PALETTE[i];
            int cx = leftX + i * (SWATCH + 2);
            if (cx + SWATCH > leftX + leftWidth) break;
            // One pick sets the text colour and the border to the same value.
            ColorSwatch swatch = new ColorSwatch(cx, swatchY, SWATCH, colour, picked -> {
                state.labelOrNew().color(picked);
                state.labelOrNew().border(picked);
                screen.refreshLayout();
            });
            // Only the text colour decides which swatch shows as selected.
            swatch.selected(label != null && label.color() == colour);
            swatch.active = live;
            screen.addTabWidget(swatch);
        }
        // The frame row sits 4 px under the swatch strip.
        frameRowY = swatchY + SWATCH + 4;
        SmithToggle frame = new SmithToggle(leftX + Metrics.labelColumn(leftWidth) + 4, frameRowY,
                24, FIELD_H,
                () -> label != null && label.frame(), v -> { state.labelOrNew().frame(v); screen.refreshLayout(); });
        // Unlike the line toggles, the frame toggle needs only edit permission, not a label that
        // speaks().
        frame.enabled(editable);
        screen.addTabWidget(frame);
    }

    // -----------------------------------------------------------------------------------
    // Right column — the window, as a stack of blocks.
    // -----------------------------------------------------------------------------------

    private void layoutStack(EditorScreen screen, EditorState state, int top, boolean editable) {
        PanelLayout current = panel(state);
        List<PanelLayout.Block> rows = current.rows();
        int body = current.bodyIndex();
        stackCaptionY = top;
        listY = top + CAPTION_H;
        // Blocks plus one slot for the body.
        rowCount = rows.size() + 1;

        // slot counts screen rows and skips one extra when i reaches the body index, leaving that
        // slot for the body, which renderStack draws. The loop runs to rows.size() inclusive so a
        // body at the very end still takes its slot: blocks [A, B] with body 1 put A in slot 0,
        // the body in slot 1 and B in slot 2.
        int slot = 0;
        for (int i = 0; i <= rows.size(); i++) {
            if (i == body) slot++;
            if (i >= rows.size()) break;
            PanelLayout.Block block = rows.get(i);
            int rowY = rowTop(slot);

            // index is the block's position in rows(), not its slot; replace and remove take row
            // positions.
            int index = i;

            // A block with variants gets a chip that cycles them, one with an alignment a
            // small control that cycles it; the rightmost button removes the block.
            int right = rightX + rightWidth;
            if (block.hasVariant()) {
                // Controls are placed from the right edge: remove at right - MINI, the chip 2 px
                // to its left, and the align control 2 px left of the chip's place, so the align
                // control keeps its position even when no chip is drawn.
                int bx = right - MINI - 2 - CHIP_W;
                screen.addTabWidget(SmithButton.neutral(bx, rowY, CHIP_W, MINI,
                        Component.literal(block.variantLabel()),
                        () -> replace(screen, state, index,
                                panel(state).rows().get(index).cycleVariant()))
                        .enabled(editable));
                screen.addTip(bx, rowY, CHIP_W, MINI, translate("galletor.ui.layout.variant"));
            }
            if (block.hasAlign()) {
                int bx = right - MINI - 2 - CHIP_W - 2 - MINI;
                screen.addTabWidget(SmithButton.neutral(bx, rowY, MINI, MINI,
                        Component.literal(alignGlyph(block.align())),
                        () -> replace(screen, state, index,
                                panel(state).rows().get(index).cycleAlign()))
                        .enabled(editable));
                screen.addTip(bx, rowY, MINI, MINI, translate("galletor.ui.layout.align"));
            }
            screen.addTabWidget(SmithButton.danger(right - MINI, rowY, MINI, MINI,
                    Component.literal("x"),
                    () -> remove(screen, state, index))
                    .enabled(editable));
            screen.addTip(right - MINI, rowY, MINI, MINI, translate("galletor.ui.layout.remove"));
            slot++;
        }

        // The add section starts below every slot, the body included.
        addCaptionY = listY + rowCount * ROW_H + GAP;
        int addY = addCaptionY + CAPTION_H;
        PanelLayout.Kind[] addable = {
                PanelLayout.Kind.ICON_NAME, PanelLayout.Kind.NAME, PanelLayout.Kind.ICON,
                PanelLayout.Kind.BADGES, PanelLayout.Kind.RULE, PanelLayout.Kind.GAP,
                PanelLayout.Kind.FOOT };
        // Four add buttons per row with 2-px gaps; the seven kinds fill two rows, which
        // windowCaptionY and the 44 in requiredHeight assume.
        int cellW = (rightWidth - GAP) / 4;
        for (int i = 0; i < addable.length; i++) {
            int bx = rightX + (i % 4) * (cellW + 2);
            int by = addY + (i / 4) * (STACK_ROW + 6);
            PanelLayout.Kind kind = addable[i];
            screen.addTabWidget(SmithButton.neutral(bx, by, cellW, MINI,
                    Component.literal(kindLabel(kind)),
                    () -> add(screen, state, kind))
                    .enabled(editable));
        }

        windowCaptionY = addY + (STACK_ROW + 6) * 2;
        int windowY = windowCaptionY + CAPTION_H;
        // Three equal buttons in one row: narrower, wider and corner.
        int third = (rightWidth - 4) / 3;
        screen.addTabWidget(SmithButton.neutral(rightX, windowY, third, MINI,
                Component.literal("< " + current.width()),
                () -> apply(screen, state, current.withWidth(current.width() - 6)))
                .enabled(editable));
        screen.addTabWidget(SmithButton.neutral(rightX + third + 2, windowY, third, MINI,
                Component.literal(current.width() + " >"),
                () -> apply(screen, state, current.withWidth(current.width() + 6)))
                .enabled(editable));
        screen.addTabWidget(SmithButton.neutral(rightX + (third + 2) * 2, windowY, third, MINI,
                Component.literal(current.corner().name().toLowerCase(java.util.Locale.ROOT)),
                () -> apply(screen, state, current.withCorner(nextCorner(current.corner()))))
                .enabled(editable));
        // The tip spans both width buttons and the 2-px gap between them.
        screen.addTip(rightX, windowY, third * 2 + 2, MINI,
                translate("galletor.ui.layout.width"));

        // Where the tooltip is drawn: ours, or another tooltip mod's.
        hostRowY = windowY + MINI + GAP;
        // layoutHost sets styleRowY, which the reset row below depends on.
        layoutHost(screen, state, editable);

        // Reset takes the border-style row's line when that row is not drawn, else sits MINI + GAP
        // below it.
        resetY = styleRowY + (offersBorders(state) ? MINI + GAP : 0);
        // Reset is enabled only while the label holds its own layout.
        boolean custom = state.label() != null && state.label().layout() != null;
        screen.addTabWidget(SmithButton.neutral(rightX, resetY, rightWidth, MINI,
                Component.translatable("galletor.ui.layout.reset"),
                () -> {
                    // Clears the layout only on a label that exists; it never creates one.
                    if (state.label() != null) state.label().layout(null);
                    screen.refreshLayout();
                })
                .enabled(editable && custom));
    }

    // -----------------------------------------------------------------------------------
    //  Where the tooltip is drawn.
    // -----------------------------------------------------------------------------------

    private void layoutHost(EditorScreen screen, EditorState state, boolean editable) {
        // The built-in host is always offered first; the others only when TooltipHosts reports
        // them ready.
        List<TooltipHost.Preference> offered = new java.util.ArrayList<>();
        offered.add(TooltipHost.Preference.GALLETOR);
        if (TooltipHosts.simplyReady()) offered.add(TooltipHost.Preference.SIMPLY_TOOLTIPS);
        if (TooltipHosts.legendaryReady()) offered.add(TooltipHost.Preference.LEGENDARY_TOOLTIPS);
        // The picker row appears only when there is more than one choice.
        if (offered.size() > 1) layoutHostButtons(screen, state, offered, editable);

        // Where the next row sits depends on whether the host-picker row was drawn:
        // with it, the style row is below; without it, the style row takes its line.
        styleRowY = hostRowY + (offered.size() > 1 ? STACK_ROW + 6 : 0);
        // Border styles are offered only for the SIMPLY_TOOLTIPS host, and only when it reports at
        // least one style.
        if (offersBorders(state)) layoutBorderStyle(screen, state, editable);
    }

    private void layoutHostButtons(EditorScreen screen, EditorState state,
            List<TooltipHost.Preference> offered, boolean editable) {
        TooltipHost current = TooltipHosts.hostFor(state.label());
        // Splits the width among the choices with 2-px gaps: two choices in 136 px give (136 - 2)
        // / 2 = 67 px each.
        int cellW = (rightWidth - 2 * (offered.size() - 1)) / offered.size();
        for (int i = 0; i < offered.size(); i++) {
            TooltipHost.Preference choice = offered.get(i);
            int bx = rightX + i * (cellW + 2);
            // TooltipHost and TooltipHost.Preference are compared by constant name, so a host
            // counts as chosen when its name matches a preference's name.
            boolean chosen = current.name().equals(choice.name());
            SmithButton button = chosen
                    ? SmithButton.accent(bx, hostRowY, cellW, MINI, Component.translatable(hostKey(choice)), () -> { })
                    : SmithButton.neutral(bx, hostRowY, cellW, MINI, Component.translatable(hostKey(choice)), () -> {
                        // Stores the preference on the label, creating the label if needed.
                        state.labelOrNew().window(choice);
                        screen.refreshLayout();
                    });
            screen.addTabWidget(button.enabled(editable));
            screen.addTip(bx, hostRowY, cellW, MINI, translate(hostTipKey(choice)));
        }
    }

    /**
     * Gives the same answer as the offered.size() > 1 test in layoutHost, for requiredHeight,
     * which has no list to count.
     */
    private static boolean offersHosts() {
        return TooltipHosts.simplyReady() || TooltipHosts.legendaryReady();
    }

    private static boolean offersBorders(EditorState state) {
        return TooltipHosts.hostFor(state.label()) == TooltipHost.SIMPLY_TOOLTIPS
                && !SimplyTooltipsBridge.availableStyles().isEmpty();
    }

    private void layoutBorderStyle(EditorScreen screen, EditorState state, boolean editable) {
        // Default first, then the styles Simply Tooltips offers.
        List<String> styles = new java.util.ArrayList<>();
        // An empty name is the default entry and is always first.
        styles.add("");
        styles.addAll(SimplyTooltipsBridge.availableStyles());

        ItemLabel label = state.label();
        String chosen = label == null ? "" : label.hostStyle();
        // A stored style that is no longer offered gives indexOf -1, clamped to 0, so it is
        // handled as the default and the next click picks the first offered style. With styles
        // ["", "a", "b"] and "b" stored, at is 2 and next wraps to "".
        int at = Math.max(0, styles.indexOf(chosen));
        String next = styles.get((at + 1) % styles.size());
        // The button shows the style in use; a click moves to the next one.
        Component text = chosen.isEmpty()
                ? Component.translatable("galletor.ui.layout.border_default")
                : Component.literal(chosen.toLowerCase(java.util.Locale.ROOT));
        screen.addTabWidget(SmithButton.neutral(rightX, styleRowY, rightWidth, MINI, text, () -> {
            // next was worked out when the button was laid out, so each click advances one step
            // from the style shown.
            state.labelOrNew().hostStyle(next);
            screen.refreshLayout();
        }).enabled(editable));
        screen.addTip(rightX, styleRowY, rightWidth, MINI,
                translate("galletor.ui.layout.border.tip"));
    }

    private static String hostKey(TooltipHost.Preference choice) {
        return switch (choice) {
            case SIMPLY_TOOLTIPS -> "galletor.ui.layout.host.simply";
            case LEGENDARY_TOOLTIPS -> "galletor.ui.layout.host.legendary";
            // GALLETOR and any other preference fall to the built-in key.
            default -> "galletor.ui.layout.host.galletor";
        };
    }

    private static String hostTipKey(TooltipHost.Preference choice) {
        // Tip keys are the host key with ".tip" appended.
        return hostKey(choice) + ".tip";
    }

    private void toggle(EditorScreen screen, int x, int y, boolean editable,
            java.util.function.BooleanSupplier value, Consumer<Boolean> on) {
        // Toggles are 24 px wide and FIELD_H tall, reading through value and writing through on.
        SmithToggle t = new SmithToggle(x, y, 24, FIELD_H, value, on);
        t.enabled(editable);
        screen.addTabWidget(t);
    }

    private void replace(EditorScreen screen, EditorState state, int index, PanelLayout.Block block) {
        PanelLayout current = panel(state);
        List<PanelLayout.Block> rows = new java.util.ArrayList<>(current.rows());
        // Works on a copy of rows() and ignores an index outside the current rows; the body index
        // is kept.
        if (index < 0 || index >= rows.size()) {
            return;
        }
        rows.set(index, block);
        apply(screen, state, current.withRows(rows, current.bodyIndex()));
    }

    private void remove(EditorScreen screen, EditorState state, int index) {
        PanelLayout current = panel(state);
        List<PanelLayout.Block> rows = new java.util.ArrayList<>(current.rows());
        if (index < 0 || index >= rows.size()) {
            return;
        }
        rows.remove(index);
        // Removing a block above the body moves the body up one: rows [A, B, C] with body 2,
        // removing A gives [B, C] with body 1; removing C leaves body 2, now at the end.
        int body = current.bodyIndex() - (index < current.bodyIndex() ? 1 : 0);
        apply(screen, state, current.withRows(rows, body));
    }

    private void add(EditorScreen screen, EditorState state, PanelLayout.Kind kind) {
        PanelLayout current = panel(state);
        List<PanelLayout.Block> rows = new java.util.ArrayList<>(current.rows());
        // At most 14 blocks; a click past that does nothing.
        if (rows.size() >= PanelLayout.MAX_ROWS) {
            return;
        }
        // New blocks go in just above the body, and the body index moves down one to stay after
        // them.
        rows.add(current.bodyIndex(), blank(kind));
        apply(screen, state, current.withRows(rows, current.bodyIndex() + 1));
    }

    private static PanelLayout.Block blank(PanelLayout.Kind kind) {
        // Starting settings for each kind of new block; the switch covers every kind offered in
        // layoutStack.
        return switch (kind) {
            case ICON_NAME -> PanelLayout.Block.iconName(
                    PanelLayout.Frame.BRACKET, PanelLayout.Align.LEFT);
            case ICON -> PanelLayout.Block.icon(PanelLayout.Frame.DIAMOND, PanelLayout.Align.CENTRE);
            case NAME -> PanelLayout.Block.name(PanelLayout.Align.LEFT);
            case BADGES -> PanelLayout.Block.badges(PanelLayout.Align.LEFT);
            case RULE -> PanelLayout.Block.rule(PanelLayout.Rule.THIN);
            case GAP -> PanelLayout.Block.gap(3);
            case FOOT -> PanelLayout.Block.foot();
        };
    }

    private static PanelLayout.Corner nextCorner(PanelLayout.Corner corner) {
        PanelLayout.Corner[] values = PanelLayout.Corner.values();
        // Corners cycle in declaration order and wrap from the last back to the first.
        return values[(corner.ordinal() + 1) % values.length];
    }

    // -----------------------------------------------------------------------------------
    // Drag to reorder. A row is dragged by its handle; while held it is drawn lifted
    // and the gap it would drop into is marked.
    // -----------------------------------------------------------------------------------

    /** The blocks before the body, a null for the body, then the blocks after it. */
    private static List<PanelLayout.Block> entries(PanelLayout layout) {
        // The body is kept as a null at its own position, so the drag code can move blocks across
        // it and find it again afterwards.
        List<PanelLayout.Block> entries = new java.util.ArrayList<>(layout.prologue());
        entries.add(null); // the body entry
        entries.addAll(layout.epilogue());
        return entries;
    }

    @Override
    public boolean tabMouseClicked(EditorScreen screen, EditorState state, double mouseX, double mouseY, int button) {
        // Only the left button, and only with edit permission, can start a drag; otherwise the
        // click is not taken.
        if (button != 0 || !state.may("galletor.visuals")) return false;
        // entryAt returns a slot, counting the body.
        int entry = entryAt(mouseY);
        if (entry < 0) return false;
        // The body slot cannot be dragged.
        if (entry == panel(state).bodyIndex()) return false;
        // Only the handle starts a drag, so the rest of the row stays free to click.
        if (mouseX < rightX || mouseX > rightX + 20) return false;
        // The drop gap starts at the row's own slot, so a release without movement puts the row
        // back where it was.
        dragging = entry;
        dropAt = entry;
        return true;
    }

    @Override
    public boolean tabMouseDragged(EditorScreen screen, EditorState state, double mouseX, double mouseY, int button) {
        // Only y picks the gap; the button and x position are ignored while a drag is active.
        if (dragging < 0) return false;
        dropAt = gapAt(mouseY);
        return true;
    }

    @Override
    public boolean tabMouseReleased(EditorScreen screen, EditorState state, double mouseX, double mouseY, int button) {
        if (dragging < 0) return false;
        PanelLayout current = panel(state);
        List<PanelLayout.Block> entries = entries(current);
        int from = dragging;
        // The drag ends here, whatever happens next.
        dragging = -1;
        // An out-of-range slot ends the drag without changing the layout.
        if (from < 0 || from >= entries.size()) return true;
        PanelLayout.Block moved = entries.remove(from);
        // Taking the row out shifts later gaps up by one, so a drop below it is reduced by one.
        // Entries [A, body, B] with A (0) dropped at gap 3 give to = 2 and [body, B, A], which
        // rebuilds as rows [B, A] with body 0.
        int to = Math.max(0, Math.min(entries.size(), dropAt > from ? dropAt - 1 : dropAt));
        entries.add(to, moved);
        // Rebuild the list, locating the body where the null falls.
        List<PanelLayout.Block> rows = new java.util.ArrayList<>();
        int body = 0;
        for (PanelLayout.Block entry : entries) {
            if (entry == null) { body = rows.size(); }
            else rows.add(entry);
        }
        // The new order goes through apply, like every other layout change.
        apply(screen, state, current.withRows(rows, body));
        return true;
    }

    /** The block under {@code mouseY}, or {@code -1}. */
    private int entryAt(double mouseY) {
        // Tests each slot, the body included, against its 16-px row; y in the 2-px space between
        // rows matches no slot and gives -1.
        for (int entry = 0; entry < rowCount; entry++) {
            int top = rowTop(entry);
            if (mouseY >= top && mouseY <= top + STACK_ROW) return entry;
        }
        return -1;
    }

    /** The gap the cursor is over — between two blocks, or at either end. */
    private int gapAt(double mouseY) {
        // Rounds to the nearest row boundary: with listY 100, y 127 gives 27 / 18 = 1.5, rounded
        // to 2, the gap between slots 1 and 2; then clamped to 0..rowCount.
        int gap = (int) Math.round((mouseY - listY) / (double) ROW_H);
        return Math.max(0, Math.min(rowCount, gap));
    }

    private int rowTop(int entry) {
        return listY + entry * ROW_H;
    }

    // -----------------------------------------------------------------------------------
    // Rendering.
    // -----------------------------------------------------------------------------------

    @Override
    public void renderContent(GuiGraphics g, net.minecraft.client.gui.Font font, EditorState state,
                              int mouseX, int mouseY) {
        // The preview stack is rebuilt from the state every frame.
        preview = state.toStack();
        Theme.section(g, font, translate("galletor.label.theme"), leftX, themeCaptionY, leftWidth);
        Theme.section(g, font, translate("galletor.label.lines"), leftX, linesCaptionY, leftWidth);

        // The toggles' captions, beside the buttons that set them.
        label(g, font, "galletor.label.occasion", lineRowY[0]);
        label(g, font, "galletor.label.edition", lineRowY[1]);
        label(g, font, "galletor.label.origin", lineRowY[2]);
        label(g, font, "galletor.label.abilities", lineRowY[3]);
        Theme.section(g, font, translate("galletor.label.text"), leftX, textCaptionY, leftWidth);
        // Caption for the frame toggle, on the row under the swatches.
        label(g, font, "galletor.label.window", frameRowY);

        renderStack(g, font, state);
        renderPreview(g, font, state);
    }

    /**
     * Walks the rows with the same slot counting as layoutStack so drawn rows line up with their
     * buttons; the dragged row is found by slot number and drawn lifted.
     */
    private void renderStack(GuiGraphics g, net.minecraft.client.gui.Font font, EditorState state) {
        PanelLayout current = panel(state);
        List<PanelLayout.Block> rows = current.rows();
        int body = current.bodyIndex();
        Theme.section(g, font, translate("galletor.ui.layout.stack"), rightX, stackCaptionY, rightWidth);

        int slot = 0;
        for (int i = 0; i <= rows.size(); i++) {
            if (i == body) {
                drawBody(g, font, rowTop(slot));
                slot++;
            }
            if (i >= rows.size()) {
                break;
            }
            drawRow(g, font, rows.get(i), rowTop(slot), slot == dragging);
            slot++;
        }
        // The gap a drop would land in.
        if (dragging >= 0) {
            // The marker is a 1-px line just above the slot at dropAt; dropAt equal to rowCount
            // puts it under the last slot.
            int y = rowTop(Math.max(0, Math.min(rowCount, dropAt))) - 1;
            g.fill(rightX, y, rightX + rightWidth, y + 1, Theme.ACCENT_HI);
        }

        Theme.section(g, font, translate("galletor.ui.layout.add"), rightX, addCaptionY, rightWidth);
        Theme.section(g, font, translate("galletor.ui.layout.window"), rightX, windowCaptionY, rightWidth);
    }

    /** One block row: a drag handle, the block's name. The action buttons are widgets. */
    private void drawRow(GuiGraphics g, net.minecraft.client.gui.Font font, PanelLayout.Block block,
                         int y, boolean lifted) {
        // A lifted row gets a lighter fill while it is dragged.
        Theme.panel(g, rightX, y, rightWidth, STACK_ROW,
                lifted ? Theme.BG_3 : Theme.BG_1, Theme.LINE);
        // The drag handle: three short bars, the one thing that starts a drag.
        for (int i = 0; i < 3; i++) {
            // The handle bars span x 5 to 12, inside the 20-px strip that tabMouseClicked accepts.
            g.fill(rightX + 5, y + 4 + i * 3, rightX + 12, y + 5 + i * 3, Theme.TEXT_MUTE);
        }
        // The block's name starts right of the handle and is trimmed to rightWidth - 90 pixels.
        g.drawString(font, fit(font, kindLabel(block.kind()), rightWidth - 90),
                rightX + 18, y + 4, Theme.TEXT, true);
    }

    /** The body slot, which cannot be dragged or removed. */
    private void drawBody(GuiGraphics g, net.minecraft.client.gui.Font font, int y) {
        // A darker fill and a brighter outline set the body apart from the movable rows.
        Theme.panel(g, rightX, y, rightWidth, STACK_ROW, Theme.BG_0, Theme.LINE_STRONG);
        g.drawString(font, fit(font, translate("galletor.ui.layout.body"), rightWidth - 24),
                rightX + 18, y + 4, Theme.TEXT_DIM, true);
    }

    private void renderPreview(GuiGraphics g, net.minecraft.client.gui.Font font, EditorState state) {
        Theme.section(g, font, translate("galletor.preview.tooltip"), leftX, previewCaptionY,
                leftWidth + GAP + rightWidth);
        int y = previewCaptionY + CAPTION_H;
        // An empty stack draws only the caption.
        if (preview.isEmpty()) {
            return;
        }
        // When the label adds no lines, a note goes above the tooltip and the tooltip moves down
        // by one caption height.
        if (LabelTooltip.lines(preview, state.label()).isEmpty()) {
            g.drawString(font, translate("galletor.preview.no_label"), leftX, y,
                    Theme.TEXT_MUTE, true);
            y += CAPTION_H;
        }
        // The tooltip is drawn for the preview stack at leftX - 12, y + 12.
        g.renderTooltip(font, preview, leftX - 12, y + 12);
    }

    private void label(GuiGraphics g, net.minecraft.client.gui.Font font, String key, int y) {
        // Captions sit 3 px below the row top, next to the toggles at the same y.
        g.drawString(font, translate(key), leftX, y + 3,
                Theme.TEXT_DIM, true);
    }

    private static String kindLabel(PanelLayout.Kind kind) {
        // Kind labels come from translation keys built from the lower-case constant name.
        return translate("galletor.ui.layout.kind." + kind.name().toLowerCase(java.util.Locale.ROOT));
    }

    private static String alignGlyph(PanelLayout.Align align) {
        // One character per alignment, short enough for the MINI-wide button.
        return switch (align) {
            case LEFT -> "<";
            case CENTRE -> "=";
            case RIGHT -> ">";
        };
    }

    private static String fit(net.minecraft.client.gui.Font font, String text, int width) {
        // Text that fits is returned as is; longer text is cut to width - 6 pixels, but never
        // under 8, and "..." is added.
        return font.width(text) <= width ? text
                : font.plainSubstrByWidth(text, Math.max(8, width - 6)) + "...";
    }

    private static String translate(String key) {
        // Resolves a translation key to a plain string for drawing and for tips.
        return Component.translatable(key).getString();
    }
}
