/*
 * Builds the appearance editor's widgets on each layout pass in two side-by-side columns: text
 * fields for the name, the base name, each lore line and the display fields on the left, and a
 * colour pane on the right. Every colour control (swatches, RGB sliders, hex box, gradient stops,
 * presets, the none button) writes into one stop list, picked by targetKind and targetLore and
 * reached through targetStops. The picker holds the colour shown by the sliders and hex box, and
 * helper syncs keep the two in step without feeding back into state. Layout records caption and
 * row coordinates in fields that renderContent reads, so layout must run before renderContent.
 * Actions that change lore order, rarity, glint, skin or the target call screen.refreshLayout
 * afterwards.
 */
package com.galletor.client.gui.tab;

import com.galletor.client.color.ColorPicker;
import com.galletor.client.color.GradientBuilder;
import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Metrics;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.ChannelSlider;
import com.galletor.client.gui.widget.ColorChip;
import com.galletor.client.gui.widget.ColorSwatch;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.gui.widget.SmithToggle;
import com.galletor.client.state.EditorState;
import com.galletor.visual.ItemSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Rarity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The appearance tab: the item name, the base name, the lore block line by line, and the
 * display fields (rarity, glint, dye colour, custom model data). One colour pane drives
 * the name, the base name or any single lore line, chosen through the colour chips.
 *
 * <p>The layout is a two-pane split: text on the left, the colour pane on the right, each
 * drawn on its own card. Rows are derived from the state on each rebuild: one text row per
 * lore line, plus an "add a line" button right below the lore block, so the pane grows with
 * the lore.
 *
 * <p>Display rows use a label-on-the-left pattern ({@code Metrics.labelColumn}): a muted
 * caption in a fixed column, the control in the value column. The right pane holds the
 * palette swatches, RGB sliders, hex input, the gradient builder with its presets, and
 * the item-skin grid.
 */
@OnlyIn(Dist.CLIENT)
public final class AppearanceTab implements EditorTab {

    /** Control height. */
    private static final int FIELD_H = 14;
    /** A row step: the control plus the vertical gap. */
    private static final int ROW_H = 18;
    /**
     * Side of the square move and delete buttons, and the height of a colour chip.
     */
    private static final int MINI = 14;
    /** Width of a colour chip column. */
    private static final int CHIP_W = 10;
    /**
     * Side of one palette swatch; swatches are pitched SWATCH + 2 = 16 pixels apart, and the
     * pane's vertical advance after the palette covers two such rows.
     */
    private static final int SWATCH = 14;
    private static final int SWATCHES_PER_ROW = 8;
    /**
     * Height reserved for a section caption above each block.
     */
    private static final int CAPTION_H = 12;
    /**
     * Horizontal gap between the two panes; it is also part of the step after the add-line button.
     */
    private static final int GAP = 6;

    /** What the colour pane edits right now. */
    private enum TargetKind { NAME, ITEM_NAME, LORE }

    /**
     * Which stop list the colour pane writes to; together with targetLore it is read by
     * targetStops, setStops and targetLabel.
     */
    private TargetKind targetKind = TargetKind.NAME;
    /**
     * Lore index of the target, meaningful only when targetKind is LORE and -1 otherwise;
     * clampTarget resets it to NAME when it falls outside the current lore list.
     */
    private int targetLore = -1;

    /**
     * Current colour for the sliders and hex box, reseeded from the target's first stop at each
     * colour-pane layout; when the target has no stops it keeps its previous colour.
     */
    private final ColorPicker picker = new ColorPicker();
    /**
     * Raw text of the three gradient stop boxes, kept in a field so typed stops survive rebuilds;
     * the text is parsed only when the apply button is pressed.
     */
    private final String[] gradientHex = {"#FFF200", "#FF7A00", "#D41C1C"};
    /**
     * Null until the first colour-pane layout; syncHexFromPicker checks for that.
     */
    private SmithEditBox hexBox;
    /**
     * Rebuilt on every layout; syncSlidersFromPicker tests only redSlider for null, since all
     * three are assigned together.
     */
    private ChannelSlider redSlider;
    private ChannelSlider greenSlider;
    private ChannelSlider blueSlider;
    /**
     * Rebuilt on every colour-pane layout in palette order, so swatch i always matches palette
     * entry i, which refreshSwatchSelection relies on.
     */
    private final List<ColorSwatch> swatches = new ArrayList<>();
    /** Guard against a feedback loop: program writes into a box must not re-parse state. */
    private boolean syncing;

    // Layout state recomputed at each rebuild + read in renderContent.
    private int leftX;
    private int rightX;
    private int paneTop;
    private int leftBottom;
    /**
     * Bottom edge of each pane's last control, used to size the background cards.
     */
    private int rightBottom;
    private int leftWidth;
    private int rightWidth;
    /**
     * Width of the caption column for display rows; the value column starts at leftX + labelWidth
     * + 4.
     */
    private int labelWidth;
    private int nameCaptionY;
    private int baseNameCaptionY;
    private int loreCaptionY;
    private int displayCaptionY;
    private int colourCaptionY;
    private int gradientCaptionY;
    private int skinCaptionY;

    /** Skins per grid row. */
    private static final int SKIN_COLUMNS = 3;
    /**
     * Top of each display row; renderContent draws the row's caption 3 pixels below it, level with
     * the control.
     */
    private int rarityRowY;
    private int glintRowY;
    private int dyeRowY;
    private int modelRowY;
    /**
     * Row where the empty-lore placeholder is drawn, or -1 when there is at least one lore line,
     * so renderContent skips it.
     */
    private int emptyLoreY = -1;

    /**
     * Translation key for the tab's title.
     */
    @Override
    public String labelKey() {
        return "galletor.ui.tab.appearance";
    }

    /**
     * Permission node for this tab; layout checks the same string with state.may to decide whether
     * controls are editable.
     */
    @Override
    public String requiredNode() {
        return "galletor.appearance";
    }

    /**
     * Returns the taller of the two columns' estimated heights. The left sum is 76 for the name
     * and base-name blocks plus the lore caption (2 × (12 + 20) + 12), one row per lore line with
     * at least one, 22 for the add button step, then a caption and four display rows. With two
     * lore lines: 76 + 36 + 22 + 12 + 72 = 218.
     */
    @Override
    public int requiredHeight(EditorState state, int width) {
        int loreRows = Math.max(1, state.lore().size());
        // name and base name blocks, the lore rows, the add button, the display caption
        // and its four rows
        int left = 76 + loreRows * ROW_H + 14 + GAP + 2 + CAPTION_H + ROW_H * 4;
        // Ceiling division over the skin cells, with one extra cell for the none choice; with 5
        // skins, 6 cells make 2 rows.
        int skinRows = (ItemSkin.ALL.size() + 1 + SKIN_COLUMNS - 1) / SKIN_COLUMNS;
        // The 184 is the right pane's fixed part: caption 12, swatches 36, sliders 52, hex row 22,
        // gradient caption 12, stop row 18, presets 20, skin caption 12. With 2 skin rows this
        // gives 220.
        int right = 184 + skinRows * ROW_H; // colour pane and gradient builder, then the skin grid rows
        return Math.max(left, right);
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        boolean editable = state.may("galletor.appearance");
        // Splits the width 55/45 after taking out the gap; width 306 gives a left pane of 300 × 55
        // / 100 = 165 and a right pane of 135, starting 171 pixels in.
        leftWidth = (width - GAP) * 55 / 100;
        rightWidth = width - GAP - leftWidth;
        leftX = x;
        rightX = x + leftWidth + GAP;
        labelWidth = Metrics.labelColumn(leftWidth);
        paneTop = y;
        // Must run before either pane is built, because targetStops indexes the lore list with
        // targetLore and a stale index would be out of range.
        clampTarget(state);

        layoutTextPane(screen, state, y, editable);
        layoutColourPane(screen, state, y, editable);
    }

    private void layoutTextPane(EditorScreen screen, EditorState state, int top, boolean editable) {
        int y = top;
        nameCaptionY = y;
        y += CAPTION_H;
        // The chip reads the stop list live through the supplier, lights while the name is the
        // target and makes it the target on click; the field starts after the chip width plus a 3
        // pixel gap.
        screen.addTabWidget(chip(leftX + 2, y, state::nameStops, () -> targetKind == TargetKind.NAME,
                () -> select(screen, TargetKind.NAME, -1)));
        // Name text is capped at 64 characters, and each edit is written straight to state through
        // the method reference.
        SmithEditBox nameBox = field(screen, leftX + 2 + CHIP_W + 3, y, leftWidth - 4 - CHIP_W - 3,
                64, state.nameText(), editable, state::nameText);
        nameBox.setHint(Component.translatable("galletor.ui.name.hint")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        screen.addTabWidget(nameBox);
        // Name and base-name blocks step two pixels more than a plain row.
        y += ROW_H + 2;

        baseNameCaptionY = y;
        y += CAPTION_H;
        screen.addTabWidget(chip(leftX + 2, y, state::itemNameStops, () -> targetKind == TargetKind.ITEM_NAME,
                () -> select(screen, TargetKind.ITEM_NAME, -1)));
        SmithEditBox baseNameBox = field(screen, leftX + 2 + CHIP_W + 3, y, leftWidth - 4 - CHIP_W - 3,
                64, state.itemNameText(), editable, state::itemNameText);
        baseNameBox.setHint(Component.translatable("galletor.ui.base_name.hint")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        screen.addTabWidget(baseNameBox);
        y += ROW_H + 2;

        loreCaptionY = y;
        y += CAPTION_H;
        List<EditorState.LoreLine> lines = state.lore();
        // Only an empty lore list records a placeholder row.
        emptyLoreY = lines.isEmpty() ? y : -1;
        // 61 covers the chip and its gap (13), a 4 pixel gap, and three 14 pixel buttons with 1
        // pixel between them (44).
        int controlsWidth = 61; // chip, ^, v, x
        int rowWidth = leftWidth - 4 - controlsWidth;
        for (int index = 0; index < lines.size(); index++) {
            EditorState.LoreLine line = lines.get(index);
            // Each row's callbacks capture the index at build time; it stays valid because every
            // reorder or removal refreshes the layout and rebuilds the rows.
            int position = index;
            int rowY = y + index * ROW_H;
            screen.addTabWidget(chip(leftX + 2, rowY, () -> line.stops,
                    () -> targetKind == TargetKind.LORE && targetLore == position,
                    () -> select(screen, TargetKind.LORE, position)));
            // Lore lines are capped at 128 characters, and edits are written directly into the
            // line object the state holds.
            screen.addTabWidget(field(screen, leftX + 2 + CHIP_W + 3, rowY, rowWidth, 128,
                    line.text, editable, v -> line.text = v));
            int buttonX = leftX + 2 + CHIP_W + 3 + rowWidth + 4;
            // Moving up swaps rows position and position - 1, so the target follows its line: a
            // target of 2 becomes 1 when row 2 moves, and a target of 1 becomes 2 when row 2 moves
            // up past it.
            screen.addTabWidget(mini(buttonX, rowY, "^", editable && position > 0, () -> {
                state.moveLoreLine(position, -1);
                if (targetKind == TargetKind.LORE && targetLore == position) {
                    targetLore = position - 1;
                } else if (targetKind == TargetKind.LORE && targetLore == position - 1) {
                    targetLore = position;
                }
                screen.refreshLayout();
            }));
            // Mirror of the up button; it is disabled on the last row.
            screen.addTabWidget(mini(buttonX + MINI + 1, rowY, "v", editable && position < lines.size() - 1, () -> {
                state.moveLoreLine(position, 1);
                if (targetKind == TargetKind.LORE && targetLore == position) {
                    targetLore = position + 1;
                } else if (targetKind == TargetKind.LORE && targetLore == position + 1) {
                    targetLore = position;
                }
                screen.refreshLayout();
            }));
            // Removing the targeted line sends the target back to the name; a target below the
            // removed row shifts up by one so it still names the same line.
            screen.addTabWidget(SmithButton.danger(buttonX + MINI * 2 + 2, rowY, MINI, MINI, Component.literal("x"), () -> {
                state.removeLoreLine(position);
                if (targetKind == TargetKind.LORE && targetLore == position) {
                    targetKind = TargetKind.NAME;
                    targetLore = -1;
                } else if (targetKind == TargetKind.LORE && targetLore > position) {
                    targetLore--;
                }
                screen.refreshLayout();
            }).enabled(editable));
        }
        // At least one row is reserved, so the empty placeholder has room.
        y += Math.max(lines.size(), 1) * ROW_H;
        // "add a line" button below the lore block
        screen.addTabWidget(SmithButton.neutral(leftX + 2, y, leftWidth - 4, MINI,
                Component.translatable("galletor.ui.lore.add"), () -> {
            state.addLoreLine();
            // Selecting the new last line also refreshes the layout, which shows the new row.
            select(screen, TargetKind.LORE, state.lore().size() - 1);
        }).enabled(editable));
        y += ROW_H + 4;

        displayCaptionY = y;
        y += CAPTION_H;
        // The value column ends two pixels short of the pane's right edge: valueX + valueW = leftX
        // + leftWidth - 2.
        int valueX = leftX + labelWidth + 4;
        int valueW = leftWidth - labelWidth - GAP;
        rarityRowY = y;
        // Cycles the rarity through nextRarity, with the default (null) before the first constant
        // and after the last.
        screen.addTabWidget(SmithButton.neutral(valueX, y, valueW, FIELD_H,
                Component.literal(rarityLabel(state.rarity())), () -> {
            state.rarity(nextRarity(state.rarity()));
            screen.refreshLayout();
        }).enabled(editable));
        y += ROW_H;
        glintRowY = y;
        // The toggle shows on only for an explicit TRUE; switching off stores null rather than
        // FALSE, so this control leaves either TRUE or no override.
        screen.addTabWidget(new SmithToggle(valueX, y, valueW, FIELD_H,
                () -> Boolean.TRUE.equals(state.glintOverride()),
                on -> {
                    state.glintOverride(on ? Boolean.TRUE : null
                            /* default */);
                    screen.refreshLayout();
                }).enabled(editable));
        screen.addTip(valueX, y, valueW, FIELD_H, translate("galletor.ui.field.glint.tip"));
        y += ROW_H;
        dyeRowY = y;
        // Seven characters fit "#RRGGBB"; an existing dye is shown as '#' plus six uppercase hex
        // digits.
        SmithEditBox dyeBox = new SmithEditBox(screen.fontRef(), valueX, y, valueW, FIELD_H, Component.literal(""));
        dyeBox.setMaxLength(7);
        dyeBox.setValue(state.dyedColor() == null ? "" : String.format(Locale.ROOT, "#%06X", state.dyedColor()));
        dyeBox.setEditable(editable);
        // Blank text clears the dye; text that does not parse leaves the stored dye unchanged, so
        // partial typing never erases it.
        dyeBox.setResponder(value -> {
            if (value.isBlank()) {
                state.dyedColor(null);
                return;
            }
            Integer parsed = ColorPicker.parseHexOrNull(value);
            if (parsed != null) {
                state.dyedColor(parsed);
            }
        });
        screen.addTabWidget(dyeBox);
        y += ROW_H;
        modelRowY = y;
        SmithEditBox modelBox = new SmithEditBox(screen.fontRef(), valueX, y, valueW, FIELD_H, Component.literal(""));
        modelBox.setMaxLength(10);
        modelBox.setValue(state.customModelData() == null ? "" : String.valueOf(state.customModelData()));
        modelBox.setEditable(editable);
        // Accepts up to ten digits, parsed as a long because ten digits can exceed an int:
        // "2147483647" passes, "2147483648" is rejected. Empty text passes and is stored as null
        // by the responder.
        modelBox.setFilter(value -> value.matches("\\d{0,10}") && (value.isEmpty() || Long.parseLong(value) <= Integer.MAX_VALUE));
        modelBox.setResponder(value -> state.customModelData(parseIntOrNull(value)));
        screen.addTabWidget(modelBox);

        // Recorded for the card height in renderContent.
        leftBottom = y + FIELD_H;
    }

    private void layoutColourPane(EditorScreen screen, EditorState state, int top, boolean editable) {
        // Seeds the picker before the sliders and hex box are created, so they start at the
        // target's first stop.
        syncPickerFromTarget(state);
        int y = top;
        colourCaptionY = y;
        y += CAPTION_H;

        // Old swatches are dropped so list indexes match palette indexes again.
        swatches.clear();
        List<Integer> palette = GradientBuilder.legacyPalette();
        for (int i = 0; i < palette.size(); i++) {
            int rgb = palette.get(i);
            // Column i % 8 and row i / 8 on a 16 pixel pitch; i = 10 lands in column 2, row 1, at
            // rightX + 34 and y + 16.
            ColorSwatch swatch = new ColorSwatch(rightX + 2 + (i % SWATCHES_PER_ROW) * (SWATCH + 2),
                    y + (i / SWATCHES_PER_ROW) * (SWATCH + 2), SWATCH, rgb,
                    picked -> applySolid(screen, state, picked, editable));
            // Lights only when the target is a single solid colour equal to this swatch.
            swatch.selected(isCurrentColor(state, rgb));
            swatch.active = editable;
            swatches.add(swatch);
            screen.addTabWidget(swatch);
        }
        y += 2 * (SWATCH + 2) + 4;

        int sliderW = rightWidth - 4;
        // Each slider writes one channel into the picker, then onChannelChanged replaces the
        // target with that single colour.
        redSlider = channel(screen, y, sliderW, "R", picker.red(), editable, v -> {
            picker.red(v);
            onChannelChanged(state, editable);
        });
        y += ROW_H - 1;
        greenSlider = channel(screen, y, sliderW, "G", picker.green(), editable, v -> {
            picker.green(v);
            onChannelChanged(state, editable);
        });
        y += ROW_H - 1;
        blueSlider = channel(screen, y, sliderW, "B", picker.blue(), editable, v -> {
            picker.blue(v);
            onChannelChanged(state, editable);
        });
        y += ROW_H;

        // The hex box is at most 62 pixels wide and otherwise half the pane less 4; the none
        // button takes the rest of the row.
        int hexWidth = Math.min(62, rightWidth / 2 - 4);
        hexBox = new SmithEditBox(screen.fontRef(), rightX + 2, y, hexWidth, FIELD_H, Component.literal("#RRGGBB"));
        hexBox.setMaxLength(7);
        hexBox.setValue(picker.hex());
        hexBox.setEditable(editable);
        // Returns early while syncing (a programmatic write), when not editable, or when the text
        // does not parse; otherwise the target becomes the parsed solid colour and the sliders
        // follow, while the box keeps the text being typed.
        hexBox.setResponder(value -> {
            if (syncing || !editable || !picker.parseHex(value)) {
                return;
            }
            setStops(state, List.of(picker.rgb()));
            syncSlidersFromPicker();
            refreshSwatchSelection(state);
        });
        screen.addTabWidget(hexBox);
        // Clears the target's stop list entirely.
        screen.addTabWidget(SmithButton.neutral(rightX + hexWidth + 6, y, rightWidth - hexWidth - 8, FIELD_H,
                Component.translatable("galletor.ui.gradient.none"), () -> {
            setStops(state, List.of());
            refreshSwatchSelection(state);
        }).enabled(editable));
        y += ROW_H + 4;

        gradientCaptionY = y;
        y += CAPTION_H;

        // Three stop boxes and the apply button share the row; a right pane of 135 gives (135 -
        // 22) / 3 = 37 pixels per box.
        int stopW = (rightWidth - 4 - MINI - 4) / 3;
        for (int i = 0; i < gradientHex.length; i++) {
            int index = i;
            SmithEditBox stopBox = new SmithEditBox(screen.fontRef(), rightX + 2 + i * (stopW + 2), y, stopW, FIELD_H, Component.literal(""));
            stopBox.setMaxLength(7);
            stopBox.setValue(gradientHex[i]);
            stopBox.setEditable(editable);
            // Only the raw text is stored; validation waits for the apply button.
            stopBox.setResponder(v -> gradientHex[index] = v);
            screen.addTabWidget(stopBox);
        }
        screen.addTabWidget(SmithButton.accent(rightX + 2 + 3 * (stopW + 2), y, MINI, MINI,
                Component.literal(">"), () -> {
            // Entries that do not parse are skipped, and the result is applied only with at least
            // two valid stops: "#FFF200", "oops", "#D41C1C" applies two stops.
            List<Integer> stops = parseStops();
            if (stops.size() >= 2) {
                setStops(state, stops);
                refreshSwatchSelection(state);
            }
        }).enabled(editable));
        y += ROW_H;
        // gradient presets
        int presetW = (rightWidth - 4 - 4) / 3;
        screen.addTabWidget(preset(state, rightX + 2, y, presetW, "galletor.ui.gradient.fire",
                GradientBuilder.PRESET_FIRE, editable));
        screen.addTabWidget(preset(state, rightX + 2 + presetW + 2, y, presetW, "galletor.ui.gradient.ice",
                GradientBuilder.PRESET_ICE, editable));
        screen.addTabWidget(preset(state, rightX + 2 + (presetW + 2) * 2, y, presetW, "galletor.ui.gradient.rainbow",
                GradientBuilder.PRESET_RAINBOW, editable));
        y += ROW_H + 2;
        // The skin grid starts where the presets end, and its returned bottom closes the right
        // pane.
        y = layoutSkins(screen, state, y, editable);
        rightBottom = y;
    }

    /** The item-skin grid under the colour half — `none` first, then the whole catalog. */
    private int layoutSkins(EditorScreen screen, EditorState state, int top, boolean editable) {
        // Records the caption row, then lays out cells on a 3-column grid; the first cell stands
        // for no skin.
        skinCaptionY = top;
        int y = top + CAPTION_H;
        // Cells are pitched cellW + 3 and start at rightX itself, not the 2 pixel inset used by
        // the other right-pane controls.
        int cellW = (rightWidth - 6) / SKIN_COLUMNS;
        ItemSkin current = state.skin();
        List<ItemSkin> cells = new ArrayList<>();
        // A null entry is the none choice; choosing it stores null as the skin.
        cells.add(null);
        cells.addAll(ItemSkin.ALL);
        for (int i = 0; i < cells.size(); i++) {
            ItemSkin skin = cells.get(i);
            int bx = rightX + (i % SKIN_COLUMNS) * (cellW + 3);
            int by = y + (i / SKIN_COLUMNS) * ROW_H;
            Component label = skin == null ? Component.translatable("galletor.skin.none")
                    : Component.translatable(skin.translationKey());
            // Identity comparison; the current cell is an accent button whose action does nothing,
            // so clicking it changes nothing.
            boolean chosen = skin == current;
            SmithButton button = chosen
                    // the current choice is shown as an accent button
                    ? SmithButton.accent(bx, by, cellW, FIELD_H, label, () -> { })
                    : SmithButton.neutral(bx, by, cellW, FIELD_H, label, () -> {
                        state.skin(skin);
                        screen.refreshLayout();
                    });
            button.enabled(editable);
            screen.addTabWidget(button);
        }
        // Ceiling division, so a partly filled last row still counts.
        int rows = (cells.size() + SKIN_COLUMNS - 1) / SKIN_COLUMNS;
        return y + rows * ROW_H;
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state, int mouseX, int mouseY) {
        // Each card reaches 2 pixels left of its pane, 5 above the top and 4 below the last
        // control.
        Theme.card(g, leftX - 2, paneTop - 5, leftWidth + 2, leftBottom - paneTop + 9);
        Theme.card(g, rightX - 2, paneTop - 5, rightWidth + 2, rightBottom - paneTop + 9);
        Theme.section(g, font, translate("galletor.ui.section.name"),
                leftX + 2, nameCaptionY, leftWidth - 4);
        Theme.section(g, font, translate("galletor.ui.section.base_name"),
                leftX + 2, baseNameCaptionY, leftWidth - 4);
        Theme.section(g, font, translate("galletor.ui.section.lore"),
                leftX + 2, loreCaptionY, leftWidth - 4);
        Theme.section(g, font, translate("galletor.ui.section.misc"),
                leftX + 2, displayCaptionY, leftWidth - 4);
        // Shown only when layout found no lore lines.
        if (emptyLoreY >= 0) {
            g.drawString(font, translate("galletor.ui.lore.empty"), leftX + 4, emptyLoreY + 3, Theme.TEXT_MUTE, true);
        }
        // Display rows: a muted label in the fixed column, the control to the right
        g.drawString(font, translate("galletor.ui.field.rarity"), leftX + 2, rarityRowY + 3, Theme.TEXT_DIM, true);
        g.drawString(font, translate("galletor.ui.field.glint"), leftX + 2, glintRowY + 3, Theme.TEXT_DIM, true);
        g.drawString(font, translate("galletor.ui.field.dye"), leftX + 2, dyeRowY + 3, Theme.TEXT_DIM, true);
        g.drawString(font, translate("galletor.ui.field.model_data"), leftX + 2, modelRowY + 3, Theme.TEXT_DIM, true);

        // The colour caption names the current target; for a lore target it adds the 1-based line
        // number, so targetLore 2 shows as 3.
        Theme.section(g, font, translate("galletor.ui.section.color") + " — " + targetLabel(),
                rightX + 2, colourCaptionY, rightWidth - 4);
        Theme.section(g, font, translate("galletor.ui.section.skin"), rightX, skinCaptionY, rightWidth);
        Theme.section(g, font, translate("galletor.ui.section.gradient"),
                rightX + 2, gradientCaptionY, rightWidth - 4);
    }

    // === target selection ===
    private void select(EditorScreen screen, TargetKind kind, int loreIndex) {
        targetKind = kind;
        targetLore = loreIndex;
        screen.refreshLayout();
    }

    /**
     * Falls back to the name when the lore target no longer exists, for instance after lines
     * change outside this tab.
     */
    private void clampTarget(EditorState state) {
        if (targetKind == TargetKind.LORE && (targetLore < 0 || targetLore >= state.lore().size())) {
            targetKind = TargetKind.NAME;
            targetLore = -1;
        }
    }

    /**
     * Returns the state's own list rather than a copy, so setStops changes the item directly;
     * callers rely on clampTarget having kept targetLore in range.
     */
    private List<Integer> targetStops(EditorState state) {
        return switch (targetKind) {
            case NAME -> state.nameStops();
            case ITEM_NAME -> state.itemNameStops();
            case LORE -> state.lore().get(targetLore).stops;
        };
    }

    /**
     * Clears and refills the target in place; addAll copies the elements, so a preset list is
     * never stored as the target itself.
     */
    private void setStops(EditorState state, List<Integer> stops) {
        List<Integer> target = targetStops(state);
        target.clear();
        target.addAll(stops);
    }

    private String targetLabel() {
        return switch (targetKind) {
            case NAME -> translate("galletor.ui.section.name");
            case ITEM_NAME -> translate("galletor.ui.section.base_name");
            case LORE -> translate("galletor.ui.section.lore") + " " + (targetLore + 1);
        };
    }

    /**
     * The picker is set first because the slider and hex syncs both read from it.
     */
    private void applySolid(EditorScreen screen, EditorState state, int rgb, boolean editable) {
        if (!editable) {
            return;
        }
        picker.set(rgb);
        setStops(state, List.of(rgb));
        syncSlidersFromPicker();
        syncHexFromPicker();
        refreshSwatchSelection(state);
    }

    /**
     * Unlike the hex path, this rewrites the hex box too, under the syncing guard so the write
     * does not re-enter the hex responder.
     */
    private void onChannelChanged(EditorState state, boolean editable) {
        if (!editable) {
            return;
        }
        setStops(state, List.of(picker.rgb()));
        syncHexFromPicker();
        refreshSwatchSelection(state);
    }

    /**
     * An empty target keeps whatever colour the picker already had.
     */
    private void syncPickerFromTarget(EditorState state) {
        List<Integer> stops = targetStops(state);
        if (!stops.isEmpty()) {
            picker.set(stops.get(0));
        }
    }

    /**
     * Guards calls made before the first colour-pane layout.
     */
    private void syncSlidersFromPicker() {
        if (redSlider == null) {
            return;
        }
        redSlider.setChannelValue(picker.red());
        greenSlider.setChannelValue(picker.green());
        blueSlider.setChannelValue(picker.blue());
    }

    /**
     * The flag makes the hex responder ignore this programmatic write; finally clears it even if
     * setValue throws, so later typing is not ignored.
     */
    private void syncHexFromPicker() {
        if (hexBox == null) {
            return;
        }
        syncing = true;
        try {
            hexBox.setValue(picker.hex());
        } finally {
            syncing = false;
        }
    }

    /** Light the swatch matching the target's current single solid colour, if any. */
    private void refreshSwatchSelection(EditorState state) {
        for (ColorSwatch swatch : swatches) {
            swatch.selected(false);
        }
        List<Integer> stops = targetStops(state);
        if (stops.size() != 1) {
            return;
        }
        List<Integer> palette = GradientBuilder.legacyPalette();
        // Bounded by both sizes, so a palette that differs from the built swatch list cannot index
        // past its end.
        for (int i = 0; i < palette.size() && i < swatches.size(); i++) {
            if (palette.get(i).equals(stops.get(0))) {
                swatches.get(i).selected(true);
            }
        }
    }

    /**
     * The Integer stop unboxes for the comparison, so equal colours match by value.
     */
    private boolean isCurrentColor(EditorState state, int rgb) {
        List<Integer> stops = targetStops(state);
        return stops.size() == 1 && stops.get(0) == rgb;
    }

    /**
     * Reads the stop boxes in order and keeps only the entries that parse, so the result holds
     * zero to three colours.
     */
    private List<Integer> parseStops() {
        List<Integer> stops = new ArrayList<>();
        for (String hex : gradientHex) {
            Integer parsed = ColorPicker.parseHexOrNull(hex);
            if (parsed != null) {
                stops.add(parsed);
            }
        }
        return stops;
    }

    // === builders ===
    private ColorChip chip(int x, int y, Supplier<List<Integer>> stops,
                           BooleanSupplier isTarget, Runnable onSelect) {
        return new ColorChip(x, y, CHIP_W, MINI, stops, isTarget, onSelect);
    }

    /**
     * Builds a fixed-height text box with the given length cap, initial text, editability and
     * change callback; the caller adds it to the screen.
     */
    private SmithEditBox field(EditorScreen screen, int x, int y, int width, int maxLength,
                               String value, boolean editable, Consumer<String> onChange) {
        SmithEditBox box = new SmithEditBox(screen.fontRef(), x, y, width, FIELD_H, Component.literal(""));
        box.setMaxLength(maxLength);
        box.setValue(value);
        box.setEditable(editable);
        box.setResponder(onChange);
        return box;
    }

    /**
     * Places the slider at the pane's inset and registers it itself, unlike field, and returns it
     * so the caller can keep a reference.
     */
    private ChannelSlider channel(EditorScreen screen, int y, int w, String caption, int value,
                                 boolean editable, IntConsumer onChange) {
        ChannelSlider slider = new ChannelSlider(rightX + 2, y, w, FIELD_H, caption, value, onChange);
        slider.active = editable;
        screen.addTabWidget(slider);
        return slider;
    }

    /**
     * Square button used for the lore move controls.
     */
    private SmithButton mini(int x, int y, String label, boolean enabled, Runnable action) {
        return SmithButton.neutral(x, y, MINI, MINI, Component.literal(label), action).enabled(enabled);
    }

    /**
     * Applying a preset replaces the target's stops with a copy of the given list and updates the
     * swatch highlight.
     */
    private SmithButton preset(EditorState state, int x, int y, int w, String key, List<Integer> stops, boolean editable) {
        return SmithButton.neutral(x, y, w, FIELD_H, Component.translatable(key), () -> {
            setStops(state, stops);
            refreshSwatchSelection(state);
        }).enabled(editable);
    }

    /**
     * Capitalises the enum name: EPIC becomes "Epic", UNCOMMON becomes "Uncommon"; null shows the
     * translated default label.
     */
    private static String rarityLabel(Rarity rarity) {
        if (rarity == null) {
            return translate("galletor.ui.rarity.default");
        }
        String id = rarity.name().toLowerCase(Locale.ROOT);
        return id.substring(0, 1).toUpperCase(Locale.ROOT) + id.substring(1);
    }

    /**
     * Steps to the next constant by ordinal; after the last it returns null, and from null it
     * starts again at the first, so repeated clicks cycle through every value plus the default.
     */
    private static Rarity nextRarity(Rarity current) {
        Rarity[] values = Rarity.values();
        if (current == null) {
            return values[0];
        }
        int next = current.ordinal() + 1;
        return next >= values.length ? null : values[next];
    }

    /**
     * Resolves the key to text at call time, so labels follow the active language on each render
     * or rebuild.
     */
    private static String translate(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * Trims before parsing and returns null for null, blank, non-numeric or out-of-int-range text;
     * " 42 " gives 42.
     */
    static Integer parseIntOrNull(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
