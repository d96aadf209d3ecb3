/*
 * Builds and draws the aura editing tab. The left column holds pattern buttons and a searchable
 * particle picker, the right column holds shape fields, colour swatches with RGB sliders,
 * placement toggles and sound toggles, and a preview stage sits below both. layout creates the
 * widgets and records each section's y position in fields, which renderContent later reads to draw
 * captions and labels, so layout must run before renderContent. Edits go through
 * state.auraOrNew(), and most handlers then call screen.refreshLayout() so the widgets are rebuilt
 * to show the new selection.
 */
package com.galletor.client.gui.tab;

import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Metrics;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.part.AuraStage;
import com.galletor.client.gui.widget.ChannelSlider;
import com.galletor.client.gui.widget.ColorSwatch;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.gui.widget.SmithToggle;
import com.galletor.client.state.EditorState;
import com.galletor.client.visual.AuraCatalogue;
import com.galletor.client.visual.AuraSoundPlayer;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraPattern;
import com.galletor.visual.AuraSound;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Visuals tab: pattern, particle type, shape, tint,
 * sound toggles, and where the aura shows.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraTab implements EditorTab {

    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int CAPTION_H = 12;
    private static final int GAP = 6;
    private static final int PATTERN_COLUMNS = 3;
    private static final int SWATCH = 12;
    /**
     * Colours are 0xRRGGBB values with no alpha byte. Swatches are placed left to right and stop
     * at the first one that would overflow the right column.
     */
    private static final int[] PALETTE = {
            0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55,
            0x55FFFF, 0x5555FF, 0xAA00AA, 0xFF55FF, 0x202020
    };

    /**
     * A fresh Aura whose density, radius and speed supply the shown values while the state holds
     * no aura.
     */
    private static final Aura DEFAULTS = new Aura();
    /** What the user typed in the particle box; null (at first, after a pick) shows the aura's particle. */
    private String particleFilter;

    @Override public String labelKey() { return "galletor.ui.tab.aura"; }
    @Override public String requiredNode() { return "galletor.visuals"; }

    private static final int PARTICLE_COLUMNS = 3;
    private static final int PARTICLE_LIMIT = 96;

    @Override
    public int requiredHeight(EditorState state, int width) {
        // This is ceiling division: with 7 patterns and 3 columns, (7 + 2) / 3 = 3 rows. The left
        // sum counts the pattern caption and rows, a gap, the particle caption, the field row, the
        // suggestion rows, a gap and the hint row. It depends on particleFilter, so the height
        // changes as the user types.
        int patternRows = (AuraPattern.values().length + PATTERN_COLUMNS - 1) / PATTERN_COLUMNS;
        int left = CAPTION_H + patternRows * ROW_H
                + GAP + CAPTION_H + ROW_H + particleRows() * ROW_H + GAP + ROW_H;
        // Shape, colour and placement sections take a fixed height; sound rows follow.
        int right = 262 + ROW_H * AuraSound.values().length;
        return Math.max(left, right) + GAP + AuraStage.height();
    }

    /** The height of the two form columns, exclusive of the stage beneath them. */
    private int controlsHeight(EditorState state, int width) {
        // This takes back the gap and stage that requiredHeight adds, leaving the taller of the
        // two columns.
        return requiredHeight(state, width) - GAP - AuraStage.height();
    }

    private int particleRows() {
        // Uses the same search as layout, so the row count matches the suggestion buttons actually
        // placed. With PARTICLE_LIMIT at 96 it is at most 32 rows.
        int found = matches().size();
        return (found + PARTICLE_COLUMNS - 1) / PARTICLE_COLUMNS;
    }

    private List<String> matches() {
        // A null filter is searched as the empty string.
        return AuraCatalogue.search(particleFilter == null ? "" : particleFilter, PARTICLE_LIMIT);
    }

    private int leftX, rightX, leftWidth, rightContentWidth;
    private int paneTop, stageTop;
    private int patternY;
    private int particleY, fieldY, suggestY, hintY, suggestionCount;
    private int shapeY, densityY, radiusY, speedY;
    private int colourY, swatchY, channelTop;
    private int whereY, heldY, wornY, droppedY;
    private int soundsY;
    private final int[] soundRow = new int[AuraSound.values().length];

    private final AuraStage stage = new AuraStage();

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        boolean editable = state.may("galletor.visuals");
        // The left column takes 52% of the width left after the gap. For example, width 406 gives
        // (400 * 52) / 100 = 208 on the left and 406 - 6 - 208 = 192 on the right.
        leftWidth = (width - GAP) * 52 / 100;
        rightContentWidth = width - GAP - leftWidth;
        leftX = x;
        rightX = x + leftWidth + GAP;
        paneTop = y;

        // Value fields start after the label column, with the width reduced by that column plus 6
        // pixels of padding.
        int valueX = rightX + Metrics.labelColumn(rightContentWidth) + 4;
        int valueW = rightContentWidth - Metrics.labelColumn(rightContentWidth) - 6;

        Aura aura = state.aura();

        // Pattern and particle buttons share this cell width. Three cells plus two 3-pixel gaps
        // take 3 * cell + 6, which is never more than leftWidth because cell is floored.
        int cell = (leftWidth - GAP) / PATTERN_COLUMNS;
        int leftY = paneTop + CAPTION_H;
        patternY = paneTop;
        for (int index = 0; index < AuraPattern.values().length; index++) {
            AuraPattern pattern = AuraPattern.values()[index];
            int col = index % PATTERN_COLUMNS;
            int row = index / PATTERN_COLUMNS;
            int cx = leftX + col * (cell + 3);
            int cy = leftY + row * ROW_H;
            // The current pattern gets an accent button with a no-op action, so clicking the
            // active choice changes nothing.
            boolean active = aura != null && aura.pattern() == pattern;
            Component label = Component.translatable(pattern.translationKey());
            SmithButton button = active
                    ? SmithButton.accent(cx, cy, cell, FIELD_H, label, () -> {})
                    : SmithButton.neutral(cx, cy, cell, FIELD_H, label, () -> {
                        // Handlers edit through auraOrNew() rather than the aura captured above,
                        // which may be null.
                        state.auraOrNew().pattern(pattern);
                        screen.refreshLayout();
                    });
            button.enabled(editable);
            screen.addTabWidget(button);
            screen.addTip(cx, cy, cell, FIELD_H,
                    Component.translatable(pattern.descriptionKey()).getString());
        }
        int patternRows = (AuraPattern.values().length + PATTERN_COLUMNS - 1) / PATTERN_COLUMNS;
        leftY += patternRows * ROW_H + GAP;
        particleY = leftY;
        leftY += CAPTION_H;
        fieldY = leftY;
        SmithEditBox field = new SmithEditBox(screen.fontRef(),
                leftX, fieldY, leftWidth, FIELD_H, Component.literal(""));
        field.setMaxLength(64);
        // Typed text wins over the stored particle, so a rebuild during typing keeps exactly what
        // the user entered. Otherwise the field shows the aura's particle, or the default when
        // there is no aura.
        field.setValue(particleFilter != null ? particleFilter
                : aura == null ? Aura.DEFAULT_PARTICLE : aura.particle());
        field.setEditable(editable);
        // Each keystroke keeps the text as the filter, stores it as the particle and rebuilds, so
        // the suggestion grid follows the text.
        field.setResponder(text -> {
            particleFilter = text;
            state.auraOrNew().particle(text);
            screen.refreshLayout();
        });
        screen.addTabWidget(field);
        leftY += ROW_H;
        suggestY = leftY;
        List<String> found = matches();
        suggestionCount = found.size();
        for (int index = 0; index < found.size(); index++) {
            String id = found.get(index);
            int col = index % PARTICLE_COLUMNS;
            int row = index / PARTICLE_COLUMNS;
            int cx = leftX + col * (cell + 3);
            int cy = leftY + row * ROW_H;
            Component label = Component.literal(shortId(id));
            // The highlight compares against the stored particle, falling back to the default
            // exactly as the field does.
            boolean active = id.equals(aura == null ? Aura.DEFAULT_PARTICLE : aura.particle());
            SmithButton pick = active
                    ? SmithButton.accent(cx, cy, cell, FIELD_H, label, () -> {})
                    : SmithButton.neutral(cx, cy, cell, FIELD_H, label, () -> {
                        state.auraOrNew().particle(id);
                        // Clearing the filter makes the rebuilt field show the chosen id, and the
                        // search goes back to the empty query.
                        particleFilter = null;
                        screen.refreshLayout();
                    });
            pick.enabled(editable);
            screen.addTabWidget(pick);
            screen.addTip(cx, cy, cell, FIELD_H, id);
        }
        leftY += particleRows() * ROW_H;
        // The free-text hint is drawn just below the last suggestion row.
        hintY = leftY + 2;


        int rightY = paneTop;
        shapeY = rightY;
        rightY += CAPTION_H;
        densityY = rightY;
        // number() clamps typed values into the range MIN_DENSITY to MAX_DENSITY before storing
        // them.
        number(screen, valueX, rightY, valueW, editable,
                aura == null ? DEFAULTS.density() : aura.density(), Aura.MIN_DENSITY, Aura.MAX_DENSITY,
                count -> state.auraOrNew().density(count));
        rightY += ROW_H;
        radiusY = rightY;
        decimal(screen, valueX, rightY, valueW, editable,
                aura == null ? DEFAULTS.radius() : aura.radius(),
                value -> state.auraOrNew().radius(value));
        rightY += ROW_H;
        speedY = rightY;
        decimal(screen, valueX, rightY, valueW, editable,
                aura == null ? DEFAULTS.speed() : aura.speed(),
                value -> state.auraOrNew().speed(value));
        rightY += ROW_H + GAP;

        colourY = rightY;
        rightY += CAPTION_H;
        // Tinting needs an existing aura whose particle the catalogue reports as colourable.
        // Otherwise swatches and sliders are built but inactive.
        boolean tintable = aura != null && AuraCatalogue.colourable(aura.particle());
        boolean tintEditable = editable && tintable;
        // The sliders start from white when there is no aura or the colour is NO_COLOR.
        int current = aura != null && aura.color() != Aura.NO_COLOR ? aura.color() : 0xFFFFFF;
        swatchY = rightY;
        for (int index = 0; index < PALETTE.length; index++) {
            int colour = PALETTE[index];
            int swatchX = rightX + index * (SWATCH + 2);
            // With 12-pixel swatches every 14 pixels, all ten need 9 * 14 + 12 = 138 pixels, and a
            // narrower column drops the rest.
            if (swatchX + SWATCH > rightX + rightContentWidth) break;
            ColorSwatch swatch = new ColorSwatch(swatchX, swatchY, SWATCH, colour,
                    picked -> {
                        state.auraOrNew().color(picked);
                        screen.refreshLayout();
                    });
            // A swatch is marked only when the stored colour equals it exactly, so slider-mixed
            // colours select none.
            swatch.selected(aura != null && aura.color() == colour);
            swatch.active = tintEditable;
            screen.addTabWidget(swatch);
        }
        rightY = swatchY + SWATCH + 4;
        channelTop = rightY;
        String[] names = {"R", "G", "B"};
        // Shifts of 16, 8 and 0 select the red, green and blue bytes of a 0xRRGGBB value.
        int[] shifts = {16, 8, 0};
        for (int channel = 0; channel < 3; channel++) {
            final int shift = shifts[channel];
            ChannelSlider slider = new ChannelSlider(rightX, rightY, rightContentWidth, FIELD_H,
                    names[channel], (current >> shift) & 0xFF, value -> {
                Aura edit = state.auraOrNew();
                // Replaces one byte and keeps the other two. For example, base 0xFFFFFF with the G
                // slider at 0x40 is masked to 0xFF00FF, then ORed with 0x4000 to give 0xFF40FF. No
                // refresh follows, so swatch marks update only on the next rebuild.
                int base = edit.color() == Aura.NO_COLOR ? 0xFFFFFF : edit.color();
                edit.color((base & ~(0xFF << shift)) | (value << shift));
            });
            slider.active = tintEditable;
            screen.addTabWidget(slider);
            rightY += ROW_H;
        }
        rightY += GAP;

        whereY = rightY;
        rightY += CAPTION_H;
        // Toggles align with the value fields, after the label column.
        int toggleX = rightX + Metrics.labelColumn(rightContentWidth) + 4;
        heldY = rightY;
        toggle(screen, toggleX, rightY, editable,
                () -> aura != null && aura.held(),
                value -> { state.auraOrNew().held(value); screen.refreshLayout(); });
        rightY += ROW_H;
        wornY = rightY;
        toggle(screen, toggleX, rightY, editable,
                () -> aura != null && aura.worn(),
                value -> { state.auraOrNew().worn(value); screen.refreshLayout(); });
        rightY += ROW_H;
        droppedY = rightY;
        toggle(screen, toggleX, rightY, editable,
                () -> aura != null && aura.dropped(),
                value -> { state.auraOrNew().dropped(value); screen.refreshLayout(); });
        rightY += ROW_H + GAP;

        soundsY = rightY;
        rightY += CAPTION_H;
        for (int index = 0; index < AuraSound.values().length; index++) {
            final AuraSound sound = AuraSound.values()[index];
            // Row positions are stored so renderContent can draw each sound's label beside its
            // toggle.
            soundRow[index] = rightY;
            toggle(screen, toggleX, rightY, editable,
                    () -> aura != null && aura.sounds(sound),
                    value -> {
                        state.auraOrNew().sound(sound, value);
                        if (value) {
                            // Switching a sound on plays it once as a preview. Switching it off
                            // plays nothing.
                            AuraSoundPlayer.audition(sound);
                        }
                        screen.refreshLayout();
                    });
            screen.addTip(rightX, rightY, rightContentWidth, FIELD_H,
                    Component.translatable(sound.descriptionKey()).getString());
            rightY += ROW_H;
        }

        // The stage is placed from the computed column height rather than from leftY or rightY, so
        // it sits under the taller column.
        stageTop = paneTop + controlsHeight(state, width) + GAP;
        stage.layout(screen, leftX, stageTop, width);
    }

    private void toggle(EditorScreen screen, int x, int y, boolean editable,
                        BooleanSupplier state, Consumer<Boolean> toggled) {
        SmithToggle toggle = new SmithToggle(x, y, 24, FIELD_H, state, toggled);
        toggle.enabled(editable);
        screen.addTabWidget(toggle);
    }

    private void number(EditorScreen screen, int x, int y, int width, boolean editable,
                        int value, int min, int max, IntConsumer changed) {
        SmithEditBox box = new SmithEditBox(screen.fontRef(), x, y, width, FIELD_H, Component.literal(""));
        box.setMaxLength(3);
        box.setValue(String.valueOf(value));
        box.setEditable(editable);
        // The filter allows zero to three digits, including an empty box. The responder stores
        // only text that parses, clamped, so typing a value above max stores max.
        box.setFilter(text -> text.matches("\\d{0,3}"));
        box.setResponder(text -> {
            Integer parsed = AppearanceTab.parseIntOrNull(text);
            if (parsed != null) {
                changed.accept(Math.max(min, Math.min(max, parsed)));
            }
        });
        screen.addTabWidget(box);
    }

    private void decimal(EditorScreen screen, int x, int y, int width, boolean editable,
                         double value, DoubleConsumer changed) {
        SmithEditBox box = new SmithEditBox(screen.fontRef(), x, y, width, FIELD_H, Component.literal(""));
        box.setMaxLength(5);
        // Locale.ROOT keeps the decimal point a dot, which the filter below requires.
        box.setValue(String.format(Locale.ROOT, "%.2f", value));
        box.setEditable(editable);
        // The filter allows up to two whole digits and two decimals, such as "12.34", "5." or
        // ".5", and the 5-character limit fits "99.99". No range is applied here.
        box.setFilter(text -> text.matches("\\d{0,2}(\\.\\d{0,2})?"));
        box.setResponder(text -> {
            try {
                // Blank text is skipped, and a lone "." passes the filter but fails parsing, so
                // the catch leaves the stored value unchanged.
                if (!text.isBlank()) {
                    changed.accept(Double.parseDouble(text));
                }
            } catch (NumberFormatException ignored) {
            }
        });
        screen.addTabWidget(box);
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state,
                              int mouseX, int mouseY) {
        String none = Component.translatable("galletor.aura.no_particle").getString();
        String any = Component.translatable("galletor.aura.free_text").getString();

        Theme.section(g, font, translate("galletor.aura.pattern"), leftX, patternY, leftWidth);

        Theme.section(g, font, translate("galletor.aura.particle"), leftX, particleY, leftWidth);
        // This message appears only when the search returned no suggestion buttons.
        if (suggestionCount == 0) {
            g.drawString(font, none, leftX, suggestY + 2, Theme.TEXT_MUTE, true);
        }
        g.drawString(font, any, leftX, hintY + 4, Theme.TEXT_MUTE, true);

        Theme.section(g, font, translate("galletor.aura.shape"), rightX, shapeY, rightContentWidth);
        label(g, font, "galletor.aura.density", densityY);
        label(g, font, "galletor.aura.radius", radiusY);
        label(g, font, "galletor.aura.speed", speedY);

        Theme.section(g, font, translate("galletor.aura.colour"), rightX, colourY, rightContentWidth);
        Aura aura = state.aura();
        // The no-tint note is shown only for an existing aura with an uncolourable particle. It is
        // placed relative to the bottom of the three slider rows.
        if (aura != null && !AuraCatalogue.colourable(aura.particle())) {
            g.drawString(font, translate("galletor.aura.no_tint"),
                    rightX, channelTop + 3 * ROW_H - 8, Theme.TEXT_MUTE, true);
        }

        Theme.section(g, font, translate("galletor.aura.where"), rightX, whereY, rightContentWidth);
        label(g, font, "galletor.aura.held", heldY);
        label(g, font, "galletor.aura.worn", wornY);
        label(g, font, "galletor.aura.dropped", droppedY);

        Theme.section(g, font, translate("galletor.aura.sounds"), rightX, soundsY, rightContentWidth);
        // Labels use the rows recorded during layout, so they stay aligned with the toggles built
        // there.
        for (int index = 0; index < AuraSound.values().length; index++) {
            AuraSound sound = AuraSound.values()[index];
            g.drawString(font, translate(sound.translationKey()),
                    rightX, soundRow[index] + 3, Theme.TEXT_DIM, true);
        }

        // The preview stage draws the item produced from the current state.
        stage.render(g, font, state, state.toStack());
    }

    private void label(GuiGraphics g, Font font, String key, int y) {
        g.drawString(font, translate(key), rightX,
                y + (FIELD_H - 8) / 2, Theme.TEXT_DIM, true);
    }

    private static String shortId(String id) {
        // Drops everything up to the first colon: "minecraft:flame" becomes "flame", and an id
        // without a colon is returned whole.
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(colon + 1);
    }

    private static String translate(String key) {
        // Resolves the key to text right away, in the current language.
        return Component.translatable(key).getString();
    }
}
