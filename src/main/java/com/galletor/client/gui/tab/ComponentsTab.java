/*
 * Builds the editor tab for an item's food values, potion, tooltip and fire flags and item rules,
 * in two side-by-side panes. layout() splits the width, then places widgets top-down and records
 * each caption and row position in fields that renderContent later reads to draw cards, section
 * captions and labels next to those widgets. Each widget writes straight into EditorState.
 * Toggles, potion picks and search edits then call screen.refreshLayout(). The potion list comes
 * from the client level's potion registry, filtered by potionFilter, which is instance state and
 * so outlives each layout pass.
 */
package com.galletor.client.gui.tab;

import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Metrics;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.gui.widget.SmithToggle;
import com.galletor.client.state.EditorState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tab: Components — food values, potion, tooltip/fire flags and GalleTor's own item rules.
 * <p>
 * <b>Food</b> — nutrition, saturation and always-eat.
 * <p>
 * <b>Potion</b> — a searchable list of the current world's potion registry; picking one sets the
 * potion, with a clear button to drop it.
 * <p>
 * <b>Flags</b> — fire resistance and the hide-tooltip flags.
 * <p>
 * <b>Rules</b> — soulbound, owner lock and expiry hours.
 */
@OnlyIn(Dist.CLIENT)
public final class ComponentsTab implements EditorTab {

    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int CAPTION_H = 12;
    private static final int GAP = 6;

    /**
     * Caps the number of potion buttons so the left pane has a bounded height; requiredHeight's
     * 210 assumes all five are shown.
     */
    private static final int MAX_SUGGESTIONS = 5;

    // -- Layout state used by renderContent, rebuilt by layout(). --
    private String potionFilter = "";
    /**
     * Written only by layout() and its helpers; renderContent draws from whatever the last layout
     * pass stored, so layout must run before rendering.
     */
    private int leftX, rightX, paneTop, leftBottom, rightBottom, leftW, rightW, labelW;
    private int foodCaptionY, foodRowY;
    /**
     * -1 is a sentinel for no "no match" line; any value of zero or more is the y where that
     * message is drawn.
     */
    private int potionCaptionY, potionRowY, noMatchY = -1;
    private int flagCaptionY, flagRowY;
    private int ruleCaptionY, ruleRowY;

    @Override
    public String labelKey() {
        return "galletor.ui.tab.components";
    }

    @Override
    public String requiredNode() {
        return "galletor.components";
    }

    @Override
    public int requiredHeight(EditorState state, int width) {
        // Ignores state and width. The left figure is the tallest left pane: 12 + 3×18 + 6 for
        // food, then 12 + 18 + 18 + 5×18 for potions, giving 210; Math.max therefore returns 210.
        int leftHeight = 210;
        int rightHeight = 138;
        return Math.max(leftHeight, rightHeight);
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        boolean editable = state.may("galletor.components");

        // The left pane takes 55% of the width left after the gap, and the right pane gets the
        // remainder; for width 406, leftW = 400×55/100 = 220 and rightW = 180.
        leftW = (width - GAP) * 55 / 100;
        rightW = (width - GAP) - leftW;
        leftX = x;
        rightX = x + leftW + GAP;
        labelW = Metrics.labelColumn(leftW);
        paneTop = y;

        layoutFoodAndPotion(screen, state, y, editable);
        layoutFlags(screen, state, y, editable);
    }

    private void layoutFoodAndPotion(EditorScreen screen, EditorState state, int top, boolean editable) {
        int y = top;
        foodCaptionY = y;
        y += CAPTION_H;
        // The value column starts 4 px past the label column and ends at leftX + leftW - 2,
        // leaving a 2 px right margin.
        int valueX = leftX + labelW + 4;
        int valueW = leftW - labelW - 6;
        foodRowY = y;
        SmithEditBox nutrition = new SmithEditBox(screen.fontRef(), valueX, y, valueW, FIELD_H, Component.literal(""));
        nutrition.setMaxLength(4);
        nutrition.setValue(state.foodNutrition() == null ? "" : String.valueOf(state.foodNutrition()));
        nutrition.setEditable(editable);
        // Allows only zero to three digits, so an emptied field is accepted while typing.
        nutrition.setFilter(text -> text.matches("\\d{0,3}"));
        nutrition.setResponder(text -> state.foodNutrition(AppearanceTab.parseIntOrNull(text)));
        screen.addTabWidget(nutrition);
        y += ROW_H;

        SmithEditBox saturation = new SmithEditBox(screen.fontRef(), valueX, y, valueW, FIELD_H, Component.literal(""));
        saturation.setMaxLength(6);
        // trim() shows whole numbers without a decimal, so 6.0 appears as "6".
        saturation.setValue(state.foodSaturation() == null ? "" : trim(state.foodSaturation()));
        saturation.setEditable(editable);
        // Accepts partial input such as "3." or "." so typing is not blocked midway;
        // parseFloatOrNull turns "." and blank text into null.
        saturation.setFilter(text -> text.matches("\\d{0,3}\\.?\\d{0,2}"));
        saturation.setResponder(text -> state.foodSaturation(parseFloatOrNull(text)));
        screen.addTabWidget(saturation);
        y += ROW_H;

        // Captured once per layout pass; the callback stores its inverse and then refreshes, so
        // the next toggle is built from the new state.
        boolean alwaysEat = state.foodAlwaysEat();
        screen.addTabWidget(toggle(valueX, y, valueW, alwaysEat, editable, () -> {
            state.foodAlwaysEat(!alwaysEat);
            screen.refreshLayout();
        }));
        y += ROW_H + GAP;

        potionCaptionY = y;
        y += CAPTION_H;
        potionRowY = y;
        Holder<Potion> current = state.potion();
        if (current != null) {
            screen.addTabWidget(SmithButton.danger(leftX + 2, y, leftW - 4, FIELD_H,
                            Component.translatable("galletor.ui.components.clear_potion"), () -> {
                        state.potion(null);
                        screen.refreshLayout();
                    })
                    .enabled(editable));
        }
        y += ROW_H;

        SmithEditBox search = new SmithEditBox(screen.fontRef(), leftX + 2, y, leftW - 4, FIELD_H,
                Component.literal(""));
        search.setMaxLength(32);
        // Restores the typed search from potionFilter, because every refresh builds a fresh edit
        // box.
        search.setValue(potionFilter);
        search.setEditable(editable);
        search.setHint(Component.translatable("galletor.ui.components.search_potion")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        // Each keystroke updates the filter and rebuilds the layout, so the suggestion buttons
        // below are recomputed from the new text.
        search.setResponder(v -> {
            potionFilter = v;
            screen.refreshLayout();
        });
        screen.addTabWidget(search);
        y += ROW_H;

        List<Holder.Reference<Potion>> matches = potionSuggestions();
        // An empty match list records the current y so renderContent can draw "no match" where the
        // first suggestion would be.
        noMatchY = matches.isEmpty() ? y : -1;
        for (Holder.Reference<Potion> potion : matches) {
            screen.addTabWidget(SmithButton.neutral(leftX + 2, y, leftW - 4, FIELD_H,
                            Component.literal(potionName(potion)), () -> {
                        state.potion(potion);
                        // The search is cleared after a pick, so the next layout shows the
                        // unfiltered first suggestions again.
                        potionFilter = "";
                        screen.refreshLayout();
                    })
                    .enabled(editable));
            y += ROW_H;
        }

        leftBottom = y;
    }

    private void layoutFlags(EditorScreen screen, EditorState state, int top, boolean editable) {
        int y = top;
        flagCaptionY = y;
        y += CAPTION_H;
        // For rightW = 180 the label column is min(84, 90) = 84, so toggleX = rightX + 88 and
        // toggleW = 180 - 88 - 2 = 90.
        int rightLabelW = Math.min(84, rightW / 2);
        int toggleX = rightX + rightLabelW + 4;
        int toggleW = rightX + rightW - toggleX - 2;
        flagRowY = y;

        boolean fire = state.fireResistant();
        screen.addTabWidget(toggle(toggleX, y, toggleW, fire, editable, () -> {
            state.fireResistant(!fire);
            screen.refreshLayout();
        }));
        y += ROW_H;

        boolean hideExtra = state.hideAdditionalTooltip();
        screen.addTabWidget(toggle(toggleX, y, toggleW, hideExtra, editable, () -> {
            state.hideAdditionalTooltip(!hideExtra);
            screen.refreshLayout();
        }));
        y += ROW_H;

        boolean hideTip = state.hideTooltip();
        screen.addTabWidget(toggle(toggleX, y, toggleW, hideTip, editable, () -> {
            state.hideTooltip(!hideTip);
            screen.refreshLayout();
        }));
        y += ROW_H + GAP;

        ruleCaptionY = y;
        y += CAPTION_H;
        ruleRowY = y;

        boolean soulbound = state.soulbound();
        screen.addTabWidget(toggle(toggleX, y, toggleW, soulbound, editable, () -> {
            state.soulbound(!soulbound);
            screen.refreshLayout();
        }));
        y += ROW_H;

        boolean locked = state.ownerLock();
        screen.addTabWidget(toggle(toggleX, y, toggleW, locked, editable, () -> {
            state.ownerLock(!locked);
            screen.refreshLayout();
        }));
        y += ROW_H;

        SmithEditBox expire = new SmithEditBox(screen.fontRef(), toggleX, y, toggleW, FIELD_H, Component.literal(""));
        expire.setMaxLength(5);
        // Zero hours is shown as an empty field, and the responder maps an empty or unparsable
        // field back to 0, so empty and 0 are the same value.
        expire.setValue(state.expireHours() == 0 ? "" : String.valueOf(state.expireHours()));
        expire.setEditable(editable);
        expire.setFilter(text -> text.matches("\\d{0,5}"));
        expire.setResponder(text -> {
            Integer hours = AppearanceTab.parseIntOrNull(text);
            state.expireHours(hours == null ? 0 : hours);
        });
        screen.addTabWidget(expire);
        screen.addTip(toggleX, y, toggleW, FIELD_H, translate("galletor.ui.rule.expire.tip"));
        // The last row advances only by FIELD_H rather than ROW_H, so the right pane's bottom sits
        // right under the field.
        y += FIELD_H;

        rightBottom = y;
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state, int mouseX, int mouseY) {
        // Each card reaches 2 px left of and 5 px above its pane; the height adds 9 px so the
        // frame also clears the last widget.
        Theme.card(g, leftX - 2, paneTop - 5, leftW + 2, leftBottom - paneTop + 9);
        Theme.card(g, rightX - 2, paneTop - 5, rightW + 2, rightBottom - paneTop + 9);

        Theme.section(g, font, translate("galletor.ui.section.food"), leftX + 2, foodCaptionY, leftW - 4);
        String[] foodLabels = {
                "galletor.ui.field.nutrition",
                "galletor.ui.field.saturation",
                "galletor.ui.field.always_eat"
        };
        for (int i = 0; i < foodLabels.length; i++) {
            // The label rows assume the widgets are ROW_H apart in the same order as layout added
            // them; FIELD_H / 2 - 4 = 3 offsets the text to sit level with a 14 px field.
            g.drawString(font, translate(foodLabels[i]), leftX + 2, foodRowY + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.potion"), leftX + 2, potionCaptionY, leftW - 4);
        if (state.potion() == null) {
            g.drawString(font, translate("galletor.ui.components.no_potion"), leftX + 4, potionRowY + 3,
                    Theme.TEXT_MUTE, true);
        }
        // noMatchY is only reset by layout, so this message follows the suggestions found in the
        // last layout pass, not the current filter.
        if (noMatchY >= 0) {
            g.drawString(font, translate("galletor.ui.stats.no_match"), leftX + 4, noMatchY + 3,
                    Theme.TEXT_MUTE, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.flags"), rightX + 2, flagCaptionY, rightW - 4);
        String[] flagLabels = {
                "galletor.ui.field.fire_resistant",
                "galletor.ui.field.hide_extra",
                "galletor.ui.field.hide_tooltip"
        };
        for (int i = 0; i < flagLabels.length; i++) {
            g.drawString(font, translate(flagLabels[i]), rightX + 2, flagRowY + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.rules"), rightX + 2, ruleCaptionY, rightW - 4);
        String[] ruleLabels = {
                "galletor.ui.rule.soulbound",
                "galletor.ui.rule.owner_lock",
                "galletor.ui.rule.expire"
        };
        for (int i = 0; i < ruleLabels.length; i++) {
            g.drawString(font, translate(ruleLabels[i]), rightX + 2, ruleRowY + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }
    }

    private SmithToggle toggle(int x, int y, int width, boolean on, boolean editable, Runnable onToggle) {
        // The supplier always reports the state captured at build time, and the value passed in on
        // click is ignored; onToggle decides the new state itself.
        SmithToggle toggle = new SmithToggle(x, y, width, FIELD_H, () -> on, v -> onToggle.run());
        toggle.active = editable;
        return toggle;
    }

    // ---- potion registry ----

    private List<Holder.Reference<Potion>> potionSuggestions() {
        List<Holder.Reference<Potion>> out = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded, the list is empty, so layout shows the "no match" line.
        if (level == null) return out;
        Registry<Potion> registry = level.registryAccess().registryOrThrow(Registries.POTION);
        String needle = potionFilter.toLowerCase(Locale.ROOT).trim();
        // Walks the registry in its own order and keeps the first five entries whose path contains
        // the lowercase, trimmed filter; the namespace is not searched.
        for (Holder.Reference<Potion> holder : registry.holders().toList()) {
            if (out.size() >= MAX_SUGGESTIONS) break;
            String path = holder.key().location().getPath();
            if (needle.isEmpty() || path.contains(needle)) {
                out.add(holder);
            }
        }
        return out;
    }

    private static String potionName(Holder.Reference<Potion> holder) {
        // Underscores become spaces and only the first letter is capitalised, so
        // "long_night_vision" becomes "Long night vision".
        String path = holder.key().location().getPath().replace('_', ' ');
        return path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1);
    }

    // ---- parsing ----

    private static String trim(float value) {
        // A value equal to its floor is printed as an int: 2.0 gives "2", while 2.5 gives "2.5".
        return value == Math.floor(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private static Float parseFloatOrNull(String text) {
        // Blank text and a lone "." are treated as no value, so clearing the field or typing just
        // the point stores null.
        if (text == null || text.isBlank() || ".".equals(text)) return null;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static String translate(String key) {
        // Resolves the key against the current language when called, so labels follow a language
        // change at the next render.
        return Component.translatable(key).getString();
    }
}
