/*
 * Builds the client-side editor page where one item ability is composed from a trigger, a shape,
 * an ordered list of action steps and optional tunings. Each `layout` call rebuilds every widget
 * and queues `Text` draws, which `renderContent` then paints, together with a one-line summary of
 * every ability. The fields `picking`, `selected`, `pickSlot` and `search` outlive these rebuilds
 * and decide what the next layout shows. When `picking` is not `NONE`, both `requiredHeight` and
 * `layout` switch the pane to a searchable catalogue. Widget responders and button actions change
 * the abilities in `EditorState` directly, then call `screen.refreshLayout()` so the page is
 * rebuilt from the new state.
 */
package com.galletor.client.gui.tab;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityPhrase;
import com.galletor.ability.Action;
import com.galletor.ability.ActionStep;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.ability.Tuning;
import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.state.EditorState;
import com.galletor.network.TestAbilityPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/** Compose what the item does, done on the page as "When / Where / does". */
@OnlyIn(Dist.CLIENT)
public final class AbilityTab implements EditorTab {

    /**
     * Pixel sizes shared by `requiredHeight` and the layout methods. A change here alters both the
     * reserved height and the laid-out rows, so the two stay in step only while both use these
     * constants.
     */
    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int CHIP_H = 15;
    private static final int MINI = 14;
    private static final int CAPTION_H = 12;
    private static final int NOTE_H = 9;
    private static final int GAP = 6;
    /**
     * Width of every numeric box. It appears in the action-row width math, in each tuning cell and
     * in `tuningRows`, so all three must agree.
     */
    private static final int PARAM_W = 52;

    /** Which catalogue the picker shows over the page. */
    private enum Picking { NONE, TRIGGER, SHAPE, ACTION, TUNING }

    /**
     * Stays set across `refreshLayout` calls until `close` or `clampSelection` resets it to
     * `NONE`.
     */
    private Picking picking = Picking.NONE;
    /** Action slot being re-picked, or -1 for a new one. */
    private int pickSlot = -1;
    /**
     * The search box is recreated on every layout, so its text is kept here and restored by
     * `setValue` each time.
     */
    private String search = "";

    /**
     * Index into `state.abilities()`. It can point past the end after a delete elsewhere, so reads
     * go through `current` or `clampSelection`.
     */
    private int selected;

    /**
     * Bounds saved by `layout` for `renderContent`, which is not given them.
     */
    private int originX;
    private int contentWidth;
    private int paneTop;
    private int paneBottom;
    /**
     * Top of the all-abilities summary. It is derived from `requiredHeight`, so it sits at the
     * bottom of the reserved height.
     */
    private int plainWordsTop;

    /**
     * A deferred draw. When `rule` is true, the text is painted as a section header spanning
     * `width`; otherwise it is plain shadowed text in `color`.
     */
    private record Text(String value, int x, int y, int color, boolean rule, int width) { }
    /**
     * Cleared at the start of each layout so that labels from the previous build are not painted
     * again.
     */
    private final List<Text> texts = new ArrayList<>();

    @Override
    public String labelKey() {
        return "galletor.ui.tab.abilities";
    }

    @Override
    public String requiredNode() {
        return "galletor.abilities";
    }

    @Override
    public int requiredHeight(EditorState state, int width) {
        // Height grows with everything composed: one row per action, the wrapped
        // tuning rows, the plain-words line, and one line per ability below.
        if (picking != Picking.NONE) return catalogueHeight(width);

        // Every term below mirrors a step of `layout`, so any change to a layout method needs the
        // matching change here.
        Ability ability = current(state);
        int height = 0;
        height += CAPTION_H + ROW_H + GAP; // ability bar
        // With no ability selected, the height is the bar, one hint row and a one-line summary
        // section. For example, 36 + 18 + 12 + 6 + 10 gives 82.
        if (ability == null) return height + ROW_H + CAPTION_H + 6 + 10; // hint, words

        height += ROW_H + GAP; // when / where
        // An empty action list still takes one row for its hint. The trailing `MINI` is the
        // add-action button, which is as tall as `FIELD_H`.
        height += CAPTION_H
                + Math.max(1, ability.actions().size()) * ROW_H
                + MINI + GAP; // actions
        // `tuningRows` must repeat the wrapping walk of `layoutTunings`, or the summary below will
        // overlap the tunings or leave a gap.
        height += CAPTION_H + tuningRows(ability, width) * ROW_H + GAP; // tunings
        height += NOTE_H;
        // The summary has one 10-pixel line per ability and at least one line for the empty
        // message. For example, 3 abilities take 12 + 6 + 30 = 48.
        height += CAPTION_H + 6 + Math.max(1, state.abilities().size()) * 10; // words
        return height;
    }

    /**
     * Counts every constant of the open catalogue, whatever the search or hidden tunings. For
     * example, 7 entries at width 300 give 2 columns and 4 rows, so 12 + 14 + 6 + 104 + 14 + 6 =
     * 156. Each 26-pixel row holds a button and a description line.
     */
    private int catalogueHeight(int width) {
        int entries = switch (picking) {
            case NONE -> 0;
            case TRIGGER -> Trigger.values().length;
            case SHAPE -> Shape.values().length;
            case ACTION -> Action.values().length;
            case TUNING -> Tuning.values().length;
        };
        // The same 260-pixel threshold as `layoutCatalogue`, so the height and the grid choose the
        // same column count.
        int cols = width >= 260 ? 2 : 1;
        int rows = (entries + cols - 1) / cols;
        return CAPTION_H + FIELD_H + 6 + rows * 26 + MINI + GAP;
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        // Without the node, widgets still appear but are disabled, so the page can be viewed but
        // not changed.
        boolean editable = state.may("galletor.abilities");
        texts.clear();
        originX = x;
        contentWidth = width;
        paneTop = y;
        // Runs first so that every later read of `selected` sees a valid index, or `null` from
        // `current`.
        clampSelection(state);

        if (picking != Picking.NONE) {
            paneBottom = layoutCatalogue(screen, state, y, editable);
            return;
        }

        // Subtracts only the caption and the summary lines from the total height, so the 6-pixel
        // gap counted in `requiredHeight` lands above the summary. For example, with 2 abilities
        // the section starts 32 pixels above the bottom.
        plainWordsTop = y + requiredHeight(state, width) - (CAPTION_H + Math.max(1, state.abilities().size()) * 10);
        int cursor = layoutAbilityBar(screen, state, y, editable);

        Ability ability = current(state);
        if (ability == null) {
            texts.add(new Text(tr("galletor.ui.abilities.none_hint"), x + 4, cursor + 3, Theme.TEXT_MUTE, false, 0));
            paneBottom = cursor + ROW_H;
            return;
        }

        cursor = layoutWhenWhere(screen, ability, cursor, editable);
        cursor = layoutActions(screen, ability, cursor, editable);
        cursor = layoutTunings(screen, ability, cursor, editable);

        // Indented 4 pixels, so it is fitted 8 pixels narrower to leave a matching right margin.
        texts.add(new Text(fit(AbilityPhrase.describe(ability), contentWidth - 8),
                originX + 4, cursor, Theme.GOOD, false, 0));
        paneBottom = cursor + NOTE_H;
    }

    /* ---------------- ability bar ---------------- */

    private int layoutAbilityBar(EditorScreen screen, EditorState state, int top, boolean editable) {
        int y = header(top, "galletor.ui.abilities.list");

        List<Ability> all = state.abilities();
        int x = originX + 2;
        // One 16-pixel chip per ability at a 19-pixel pitch, labelled from 1. The active chip does
        // nothing when clicked. `slot` gives each lambda its own index.
        for (int i = 0; i < all.size(); i++) {
            int slot = i;
            boolean active = i == selected;
            SmithButton chip = active
                    ? SmithButton.accent(x, y, 16, CHIP_H, Component.literal(String.valueOf(i + 1)), () -> { })
                    : SmithButton.neutral(x, y, 16, CHIP_H, Component.literal(String.valueOf(i + 1)), () -> {
                      selected = slot;
                      screen.refreshLayout();
                  });
            screen.addTabWidget(chip);
            screen.addTip(x, y, 16, CHIP_H, AbilityPhrase.describe(all.get(i)));
            x += 19;
        }
        // Appends a blank ability and selects it, so the page switches straight to the new one.
        screen.addTabWidget(SmithButton.neutral(x, y, 16, CHIP_H, Component.literal("+"), () -> {
            state.abilities().add(Ability.blank());
            selected = state.abilities().size() - 1;
            screen.refreshLayout();
        }).enabled(editable));
        screen.addTip(x, y, 16, CHIP_H, tr("galletor.ui.abilities.add"));

        // Delete and test only when there is an ability to act on.
        if (!all.isEmpty()) {
            int deleteX = originX + contentWidth - 2 - MINI;
            // Removes the selected ability and moves the selection back one, stopping at 0. For
            // example, deleting index 0 of three leaves index 0 selected, which is now the former
            // second ability.
            screen.addTabWidget(SmithButton.danger(deleteX, y, MINI, CHIP_H, Component.literal("x"), () -> {
                state.abilities().remove(selected);
                selected = Math.max(0, selected - 1);
                screen.refreshLayout();
            }).enabled(editable));
            screen.addTip(deleteX, y, MINI, CHIP_H, tr("galletor.ui.abilities.delete"));
            int testW = 44;
            int testX = deleteX - 3 - testW;
            // The payload is built when clicked, so it carries the current session id, `toStack()`
            // of the current state and the selected index at that moment.
            screen.addTabWidget(SmithButton.neutral(testX, y, testW, CHIP_H,
                    Component.translatable("galletor.ui.abilities.test"),
                    () -> PacketDistributor.sendToServer(
                            new TestAbilityPayload(state.sessionId(), state.toStack(), selected)
                    )).enabled(editable));
            screen.addTip(testX, y, testW, CHIP_H, tr("galletor.ui.abilities.test.tip"));
        }
        return y + ROW_H + GAP;
    }

    /* ---------------- when / where ---------------- */

    private int layoutWhenWhere(EditorScreen screen, Ability ability, int top, boolean editable) {
        // Width of each half after 2-pixel margins on both sides and a 6-pixel gap. For example, a
        // content width of 300 gives 145, and a 34-pixel label leaves a 111-pixel trigger button.
        int half = (contentWidth - 4 - 6) / 2;
        int labelWidth = 34;

        texts.add(new Text(tr("galletor.ui.abilities.when"), originX + 2, top + 3, Theme.TEXT_DIM, false, 0));
        int whenX = originX + 2 + labelWidth;
        int whenW = half - labelWidth;
        screen.addTabWidget(SmithButton.neutral(whenX, top, whenW, FIELD_H,
                Component.translatable(ability.trigger().translationKey()),
                () -> { picking = Picking.TRIGGER; search = ""; screen.refreshLayout(); }).enabled(editable));
        screen.addTip(whenX, top, whenW, FIELD_H, tr(ability.trigger().translationKey() + ".desc"));

        int whereLabelX = originX + 2 + half + 6;
        texts.add(new Text(tr("galletor.ui.abilities.where"), whereLabelX, top + 3, Theme.TEXT_DIM, false, 0));
        int whereX = whereLabelX + labelWidth;
        // The shape button stretches to the right margin, which takes up any odd pixel lost when
        // the width was halved.
        int whereW = (originX + contentWidth - 2) - whereX;
        screen.addTabWidget(SmithButton.neutral(whereX, top, whereW, FIELD_H,
                Component.translatable(ability.shape().translationKey()),
                () -> { picking = Picking.SHAPE; search = ""; screen.refreshLayout(); }).enabled(editable));
        screen.addTip(whereX, top, whereW, FIELD_H, tr(ability.shape().translationKey() + ".desc"));

        return top + ROW_H + GAP;
    }

    /* ---------------- actions ---------------- */

    private int layoutActions(EditorScreen screen, Ability ability, int top, boolean editable) {
        int y = header(top, "galletor.ui.abilities.actions");
        List<ActionStep> steps = ability.actions();

        // This hint row is the reason `requiredHeight` counts at least one action row.
        if (steps.isEmpty()) {
            texts.add(new Text(tr("galletor.ui.abilities.no_action"), originX + 4, y + 3, Theme.TEXT_MUTE, false, 0));
            y += ROW_H;
        }

        for (int i = 0; i < steps.size(); i++) {
            ActionStep step = steps.get(i);
            Action action = step.action();
            // `index` fixes the position for the lambdas below. Each responder stores the result
            // of a `with...` call back at that same index.
            int index = i;
            texts.add(new Text(String.valueOf(i + 1), originX + 3, y + 3, Theme.TEXT_MUTE, false, 0)); // step number

            // The right side reserves 55 pixels per numeric box, 107 for the argument box and 17
            // for the delete button. For example, power plus duration gives 127, so at width 300
            // the name button is 300 - 14 - 127 = 159 wide.
            int params = (action.usesPower() ? 1 : 0) + (action.usesDuration() ? 1 : 0);
            int argument = action.usesArgument() ? 1 : 0;
            int rightSide = params * (PARAM_W + 3) + argument * (104 + 3) + MINI + 3;
            int nameWidth = contentWidth - MINI - rightSide;

            screen.addTabWidget(SmithButton.neutral(originX + 12, y, nameWidth, FIELD_H,
                    Component.translatable(action.translationKey()),
                    () -> { picking = Picking.ACTION; pickSlot = index; search = ""; screen.refreshLayout(); })
                    .enabled(editable));
            screen.addTip(originX + 12, y, nameWidth, FIELD_H, tr(action.descriptionKey()));

            int x = originX + 12 + nameWidth + 3;
            if (action.usesPower()) {
                // The filter allows up to five digits, an optional dot and two decimals, so
                // partial input such as "12." can be typed. Text that parses to `null` leaves the
                // step's power as it was.
                screen.addTabWidget(param(screen, x, y, PARAM_W, trim(step.power()), action.powerKey(),
                        editable, "\\d{0,5}\\.?\\d{0,2}", text -> {
                          Double value = parseDoubleOrNull(text);
                          if (value != null) steps.set(index, steps.get(index).withPower(value));
                      }));
                screen.addTip(x, y, PARAM_W, FIELD_H, tr(action.powerKey()));
                x += PARAM_W + 3;
            }
            if (action.usesDuration()) {
                // Duration takes whole numbers of up to five digits. When the parse gives `null`,
                // the step keeps its previous duration.
                screen.addTabWidget(param(screen, x, y, PARAM_W, String.valueOf(step.duration()),
                        action.durationKey(), editable, "\\d{0,5}", text -> {
                          Integer value = AppearanceTab.parseIntOrNull(text);
                          if (value != null) steps.set(index, steps.get(index).withDuration(value));
                      }));
                screen.addTip(x, y, PARAM_W, FIELD_H, tr(action.durationKey()));
                x += PARAM_W + 3;
            }
            if (action.usesArgument()) {
                // Free text of up to 48 characters. Every keystroke is stored in the step without
                // any parsing.
                SmithEditBox argBox = new SmithEditBox(screen.fontRef(), x, y, 104, FIELD_H,
                        Component.literal(""));
                argBox.setMaxLength(48);
                argBox.setValue(step.argument());
                argBox.setEditable(editable);
                argBox.setHint(Component.translatable("galletor.ui.abilities.argument")
                        .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
                argBox.setResponder(text -> steps.set(index, steps.get(index).withArgument(text)));
                screen.addTabWidget(argBox);
                screen.addTip(x, y, 104, FIELD_H, tr("galletor.ui.abilities.argument.tip"));
                x += 104 + 3;
            }
            // Removing a step shifts the ones after it. The refresh rebuilds every row, so each
            // lambda gets its new index.
            screen.addTabWidget(SmithButton.danger(originX + contentWidth - 2 - MINI, y, MINI, FIELD_H,
                    Component.literal("x"), () -> { steps.remove(index); screen.refreshLayout(); })
                    .enabled(editable));

            y += ROW_H;
        }

        // `pickSlot` -1 tells the action picker to append a new step rather than replace one.
        screen.addTabWidget(SmithButton.neutral(originX + 2, y, contentWidth - 4, FIELD_H,
                Component.translatable("galletor.ui.abilities.add_action"),
                () -> { picking = Picking.ACTION; pickSlot = -1; search = ""; screen.refreshLayout(); })
                .enabled(editable));
        return y + FIELD_H + GAP;
    }

    /* ---------------- tunings ---------------- */

    private int layoutTunings(EditorScreen screen, Ability ability, int top, boolean editable) {
        int y = header(top, "galletor.ui.abilities.tunings");
        Font font = net.minecraft.client.Minecraft.getInstance().font;

        int x = originX + 2;
        int rowEnd = originX + contentWidth - 2;
        boolean any = false;
        // Tunings are visited in enum order, and absent ones are skipped.
        for (Tuning tuning : Tuning.values()) {
            if (!ability.hasTuning(tuning)) continue;
            any = true;

            String label = tr(tuning.translationKey());
            // A cell holds the label, 4 pixels, the value box, the delete button and 2 pixels. For
            // example, a 30-pixel label gives 30 + 4 + 52 + 14 + 2 = 102, and the next cell starts
            // 6 pixels later. A cell that would pass `rowEnd` starts a new row.
            int cell = font.width(label) + 4 + PARAM_W + MINI + 2;
            if (x + cell > rowEnd) {
                x = originX + 2;
                y += ROW_H;
            }
            texts.add(new Text(label, x, y + 3, Theme.TEXT_DIM, false, 0));
            int boxX = x + font.width(label) + 4;
            screen.addTabWidget(param(screen, boxX, y, PARAM_W, trim(ability.tuning(tuning)),
                    tuning.translationKey(), editable, "\\d{0,5}\\.?\\d{0,2}", text -> {
                      Double value = parseDoubleOrNull(text);
                      if (value != null) ability.tuning(tuning, value);
                  }));
            screen.addTip(x, y, cell, FIELD_H, tr(tuning.translationKey() + ".desc"));
            screen.addTabWidget(SmithButton.danger(boxX + PARAM_W + 2, y, MINI, FIELD_H, Component.literal("x"),
                    () -> { ability.clearTuning(tuning); screen.refreshLayout(); }).enabled(editable));
            x += cell + 6;
        }
        // With no tunings, the note sits inline and the add button follows it on the same row.
        if (!any) {
            String note = tr("galletor.ui.abilities.no_tuning");
            texts.add(new Text(note, x, y + 3, Theme.TEXT_MUTE, false, 0));
            x += font.width(note) + 6;
        }
        // The add button moves to a fresh row when its 14 pixels would pass the right margin.
        if (x + MINI > rowEnd) {
            x = originX + 2;
            y += ROW_H;
        }
        screen.addTabWidget(SmithButton.neutral(x, y, MINI, FIELD_H, Component.literal("+"),
                () -> { picking = Picking.TUNING; search = ""; screen.refreshLayout(); }).enabled(editable));
        screen.addTip(x, y, MINI, FIELD_H, tr("galletor.ui.abilities.add_tuning"));
        return y + ROW_H + GAP;
    }

    /** Rows the tunings row wraps to at this width, the same walk as the layout. */
    private int tuningRows(Ability ability, int width) {
        Font font = net.minecraft.client.Minecraft.getInstance().font;
        // Starts at `x` 2 with `width - 2` as the limit, which is the same as `layoutTunings`
        // measured from `originX`. The count starts at 1 because the add button always needs a
        // row.
        int x = 2;
        int rows = 1;
        for (Tuning tuning : Tuning.values()) {
            if (!ability.hasTuning(tuning)) continue;
            int cell = font.width(tr(tuning.translationKey())) + 4 + PARAM_W + MINI + 2;
            if (x + cell > width - 2) {
                x = 2;
                rows++;
            }
            x += cell + 6;
        }
        if (x + MINI > width - 2) rows++;
        return rows;
    }

    /* ---------------- picker ---------------- */

    private int layoutCatalogue(EditorScreen screen, EditorState state, int top, boolean editable) {
        // With no ability to edit, the picker closes itself and the pane takes no height.
        Ability ability = current(state);
        if (ability == null) {
            picking = Picking.NONE;
            return top;
        }

        String title = switch (picking) {
            case TRIGGER -> "galletor.ui.abilities.pick_trigger";
            case SHAPE -> "galletor.ui.abilities.pick_shape";
            case ACTION -> "galletor.ui.abilities.pick_action";
            default -> "galletor.ui.abilities.pick_tuning";
        };
        int y = header(top, title);

        // The search box is narrowed to leave room for the cancel button. Each keystroke saves the
        // text and rebuilds the page, which recreates this box with the saved value.
        SmithEditBox box = new SmithEditBox(screen.fontRef(), originX + 2, y, contentWidth - 4 - MINI - 3, FIELD_H,
                Component.literal(""));
        box.setMaxLength(24);
        box.setValue(search);
        box.setHint(Component.translatable("galletor.ui.abilities.search").withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        box.setResponder(text -> { search = text; screen.refreshLayout(); });
        screen.addTabWidget(box);
        screen.addTabWidget(SmithButton.neutral(originX + contentWidth - 2 - MINI, y, MINI, FIELD_H,
                Component.literal("x"), () -> close(screen)));
        screen.addTip(originX + contentWidth - 2 - MINI, y, MINI, FIELD_H, tr("galletor.ui.abilities.cancel"));
        y += FIELD_H + 6;

        List<Entry> entries = entries(ability);
        // Entries fill the columns top to bottom. For example, 5 entries in 2 columns give 3 rows,
        // so entry 3 is placed at column 1, row 0.
        int cols = contentWidth >= 260 ? 2 : 1;
        int colW = (contentWidth - 4 - (cols - 1) * 6) / cols;
        int rows = Math.max(1, (entries.size() + cols - 1) / cols);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            int col = i / rows;
            int row = i % rows;
            int x = originX + 2 + col * (colW + 6);
            int cy = y + row * 26;

            // Clicking an entry that is not current applies its choice only when the page is
            // editable. Every click closes the picker.
            SmithButton button = entry.current
                    ? SmithButton.accent(x, cy, colW, CHIP_H, Component.translatable(entry.nameKey),
                      () -> { entry.pick.run(); close(screen); })
                    : SmithButton.neutral(x, cy, colW, CHIP_H, Component.translatable(entry.nameKey), () -> {
                        if (editable) entry.pick.run();
                        close(screen);
                    });
            screen.addTabWidget(button);
            // The description line sits just below its button, inside the 26-pixel row pitch.
            texts.add(new Text(fit(tr(entry.descKey), colW - 4), x + 2, cy + CHIP_H + 1, Theme.TEXT_MUTE, false, 0));
        }
        if (entries.isEmpty()) {
            texts.add(new Text(tr("galletor.ui.stats.no_match"), originX + 4, y + 3, Theme.TEXT_MUTE, false, 0));
        }
        // `rows` is at least 1, so even an empty result keeps the row where the no-match note is
        // drawn.
        return y + rows * 26 + MINI + GAP;
    }

    /**
     * `current` marks the trigger or shape that is already set. `pick` applies the choice to the
     * ability it captured.
     */
    private record Entry(String nameKey, String descKey, boolean current, Runnable pick) { }

    /**
     * Rebuilt on every layout. Each `pick` captures the `ability` passed in here.
     */
    private List<Entry> entries(Ability ability) {
        List<Entry> all = new ArrayList<>();
        switch (picking) {
            case TRIGGER -> {
                for (Trigger trigger : Trigger.values()) {
                    all.add(new Entry(trigger.translationKey(), trigger.translationKey() + ".desc",
                            ability.trigger() == trigger, () -> ability.trigger(trigger)));
                }
            }
            case SHAPE -> {
                for (Shape shape : Shape.values()) {
                    all.add(new Entry(shape.translationKey(), shape.translationKey() + ".desc",
                            ability.shape() == shape, () -> ability.shape(shape)));
                }
            }
            case ACTION -> {
                for (Action action : Action.values()) {
                    // When `pickSlot` is within range, the step at that slot is replaced by
                    // `defaultFor` of the new action, so its old values are not kept. Any other
                    // value appends a new step.
                    all.add(new Entry(action.translationKey(), action.descriptionKey(), false, () -> {
                        if (pickSlot >= 0 && pickSlot < ability.actions().size()) {
                            ability.actions().set(pickSlot, ActionStep.defaultFor(action));
                        } else {
                            ability.actions().add(ActionStep.defaultFor(action));
                        }
                    }));
                }
            }
            case TUNING -> {
                for (Tuning tuning : Tuning.values()) {
                    if (ability.hasTuning(tuning)) continue; // already on: nothing to add twice
                    all.add(new Entry(tuning.translationKey(), tuning.translationKey() + ".desc", false,
                            () -> ability.tuning(tuning, tuning.defaultValue())));
                }
            }
            default -> { }
        }
        // The search matches, ignoring case under `Locale.ROOT`, anywhere in the translated name
        // plus description. A blank search shows the whole list.
        if (search.isBlank()) return all;
        String needle = search.toLowerCase(java.util.Locale.ROOT).trim();
        List<Entry> filtered = new ArrayList<>();
        for (Entry entry : all) {
            String haystack = tr(entry.nameKey) + " " + tr(entry.descKey);
            if (haystack.toLowerCase(java.util.Locale.ROOT).contains(needle)) filtered.add(entry);
        }
        return filtered;
    }

    /**
     * Resets all three picker fields before rebuilding, so the next layout shows the normal page.
     */
    private void close(EditorScreen screen) {
        picking = Picking.NONE;
        pickSlot = -1;
        search = "";
        screen.refreshLayout();
    }

    /* ---------------- painting ---------------- */

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state, int mouseX, int mouseY) {
        // The summary below the pane is drawn only outside the picker. The card spans from 5
        // pixels above `paneTop` to 4 pixels below `paneBottom`.
        if (picking == Picking.NONE) renderPlainWords(g, font, state);
        Theme.card(g, originX - 2, paneTop - 5, contentWidth + 4, paneBottom - paneTop + 9);
        for (Text text : texts) {
            if (text.rule) Theme.section(g, font, text.value, text.x, text.y, text.width);
            else g.drawString(font, text.value, text.x, text.y, text.color, true);
        }
    }

    /**
     * Queues a section rule across the content width and returns the y just below the caption.
     */
    private int header(int y, String titleKey) {
        texts.add(new Text(tr(titleKey), originX + 2, y, Theme.ACCENT_HI, true, contentWidth - 4));
        return y + CAPTION_H;
    }

    /**
     * `String.matches` needs the whole text to fit the filter. The maximum length of 8 equals the
     * longest text the decimal pattern allows: 5 digits, a dot and 2 decimals.
     */
    private SmithEditBox param(EditorScreen screen, int x, int y, int width, String value, String hintKey,
            boolean editable, String filter, java.util.function.Consumer<String> onChange) {
        SmithEditBox box = new SmithEditBox(screen.fontRef(), x, y, width, FIELD_H,
                Component.literal(""));
        box.setMaxLength(8);
        box.setValue(value);
        box.setEditable(editable);
        box.setFilter(text -> text.matches(filter));
        box.setHint(Component.translatable(hintKey).withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        box.setResponder(onChange);
        return box;
    }

    private Ability current(EditorState state) {
        List<Ability> abilities = state.abilities();
        // Gives `null` for any index outside the list, including every index when the list is
        // empty.
        return selected >= 0 && selected < abilities.size() ? abilities.get(selected) : null;
    }

    private void clampSelection(EditorState state) {
        // An empty list sets `selected` to 0, and `current` then returns `null`, which also closes
        // any open picker.
        if (selected >= state.abilities().size()) selected = Math.max(0, state.abilities().size() - 1);
        if (current(state) == null) picking = Picking.NONE;
    }

    private static String fit(String text, int width) {
        Font font = net.minecraft.client.Minecraft.getInstance().font;
        // Overlong text is cut 6 pixels short of `width` to leave room for the "..." suffix.
        return font.width(text) <= width ? text : font.plainSubstrByWidth(text, width - 6) + "...";
    }

    private static String trim(double value) {
        // Whole numbers are shown without a decimal part, so 3.0 becomes "3" while 2.5 stays
        // "2.5". Infinities fail the check and keep their default string.
        return value == Math.floor(value) && !Double.isInfinite(value)
                ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Double parseDoubleOrNull(String text) {
        // Blank text and a lone dot, both possible while typing, give `null` so that callers leave
        // the value unchanged.
        if (text == null || text.isBlank() || ".".equals(text)) return null;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The 12-pixel header and 10-pixel line pitch match the summary section counted in
     * `requiredHeight`.
     */
    private void renderPlainWords(GuiGraphics g, Font font, EditorState state) {
        int y = plainWordsTop;
        Theme.section(g, font, tr("galletor.preview.abilities"), originX, y, contentWidth);
        y += 12;
        if (state.abilities().isEmpty()) {
            g.drawString(font, tr("galletor.preview.no_abilities"), originX, y, Theme.TEXT_MUTE, true);
            return;
        }
        for (Ability ability : state.abilities()) {
            String line = shorten(font, AbilityPhrase.describe(ability), contentWidth);
            g.drawString(font, line, originX, y, Theme.TEXT_DIM, true);
            y += 10;
        }
    }

    private static String shorten(Font font, String text, int width) {
        // Like `fit`, except the cut width never goes below 8 pixels, so very narrow widths still
        // show some text.
        return font.width(text) <= width ? text : font.plainSubstrByWidth(text, Math.max(8, width - 6)) + "...";
    }

    private static String tr(String key) {
        // Resolves the key in the current client language when called, so labels follow a language
        // change at the next layout.
        return Component.translatable(key).getString();
    }
}
