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

    private static final int MAX_SUGGESTIONS = 5;

    // -- Layout state used by renderContent, rebuilt by layout(). --
    private String potionFilter = "";
    private int lx, rx, paneTop, leftBottom, rightBottom, leftW, rightW, labelW;
    private int foodCapY, foodY0;
    private int potCapY, curPotionY, noMatchY = -1;
    private int flagCapY, flagY0;
    private int ruleCapY, ruleY0;

    @Override
    public String labelKey() {
        return "galletor.ui.tab.components";
    }

    @Override
    public String requiredNode() {
        return "galletor.components";
    }

    @Override
    public int requiredHeight(EditorState s, int width) {
        int leftRows = 210;
        int rightRows = 138;
        return Math.max(leftRows, rightRows);
    }

    @Override
    public void layout(EditorScreen scr, EditorState s, int x, int y, int w, int h) {
        boolean editable = s.may("galletor.components");

        leftW = (w - GAP) * 55 / 100;
        rightW = (w - GAP) - leftW;
        lx = x;
        rx = x + leftW + GAP;
        labelW = Metrics.labelColumn(leftW);
        paneTop = y;

        layoutFoodAndPotion(scr, s, y, editable);
        layoutFlags(scr, s, y, editable);
    }

    private void layoutFoodAndPotion(EditorScreen scr, EditorState s, int y0, boolean editable) {
        int y = y0;
        foodCapY = y;
        y += CAPTION_H;
        int fx = lx + labelW + 4;
        int fw = leftW - labelW - 6;
        foodY0 = y;
        SmithEditBox nutrition = new SmithEditBox(scr.fontRef(), fx, y, fw, FIELD_H, Component.literal(""));
        nutrition.setMaxLength(4);
        nutrition.setValue(s.foodNutrition() == null ? "" : String.valueOf(s.foodNutrition()));
        nutrition.setEditable(editable);
        nutrition.setFilter(text -> text.matches("\\d{0,3}"));
        nutrition.setResponder(text -> s.foodNutrition(AppearanceTab.parseIntOrNull(text)));
        scr.addTabWidget(nutrition);
        y += ROW_H;

        SmithEditBox saturation = new SmithEditBox(scr.fontRef(), fx, y, fw, FIELD_H, Component.literal(""));
        saturation.setMaxLength(6);
        saturation.setValue(s.foodSaturation() == null ? "" : trim(s.foodSaturation()));
        saturation.setEditable(editable);
        saturation.setFilter(text -> text.matches("\\d{0,3}\\.?\\d{0,2}"));
        saturation.setResponder(text -> s.foodSaturation(parseFloatOrNull(text)));
        scr.addTabWidget(saturation);
        y += ROW_H;

        boolean alwaysEat = s.foodAlwaysEat();
        scr.addTabWidget(toggle(fx, y, fw, alwaysEat, editable, () -> {
            s.foodAlwaysEat(!alwaysEat);
            scr.refreshLayout();
        }));
        y += ROW_H + GAP;

        potCapY = y;
        y += CAPTION_H;
        curPotionY = y;
        Holder<Potion> cur = s.potion();
        if (cur != null) {
            scr.addTabWidget(SmithButton.danger(lx + 2, y, leftW - 4, FIELD_H,
                            Component.translatable("galletor.ui.components.clear_potion"), () -> {
                        s.potion(null);
                        scr.refreshLayout();
                    })
                    .enabled(editable));
        }
        y += ROW_H;

        SmithEditBox search = new SmithEditBox(scr.fontRef(), lx + 2, y, leftW - 4, FIELD_H,
                Component.literal(""));
        search.setMaxLength(32);
        search.setValue(potionFilter);
        search.setEditable(editable);
        search.setHint(Component.translatable("galletor.ui.components.search_potion")
                .withStyle(s2 -> s2.withColor(Theme.TEXT_MUTE)));
        search.setResponder(v -> {
            potionFilter = v;
            scr.refreshLayout();
        });
        scr.addTabWidget(search);
        y += ROW_H;

        List<Holder.Reference<Potion>> matches = potionSuggestions();
        noMatchY = matches.isEmpty() ? y : -1;
        for (Holder.Reference<Potion> potion : matches) {
            scr.addTabWidget(SmithButton.neutral(lx + 2, y, leftW - 4, FIELD_H,
                            Component.literal(potionName(potion)), () -> {
                        s.potion(potion);
                        potionFilter = "";
                        scr.refreshLayout();
                    })
                    .enabled(editable));
            y += ROW_H;
        }

        leftBottom = y;
    }

    private void layoutFlags(EditorScreen scr, EditorState s, int y0, boolean editable) {
        int y = y0;
        flagCapY = y;
        y += CAPTION_H;
        int cbW = Math.min(84, rightW / 2);
        int cbX = rx + cbW + 4;
        int cbRow = rx + rightW - cbX - 2;
        flagY0 = y;

        boolean fire = s.fireResistant();
        scr.addTabWidget(toggle(cbX, y, cbRow, fire, editable, () -> {
            s.fireResistant(!fire);
            scr.refreshLayout();
        }));
        y += ROW_H;

        boolean hideExtra = s.hideAdditionalTooltip();
        scr.addTabWidget(toggle(cbX, y, cbRow, hideExtra, editable, () -> {
            s.hideAdditionalTooltip(!hideExtra);
            scr.refreshLayout();
        }));
        y += ROW_H;

        boolean hideTip = s.hideTooltip();
        scr.addTabWidget(toggle(cbX, y, cbRow, hideTip, editable, () -> {
            s.hideTooltip(!hideTip);
            scr.refreshLayout();
        }));
        y += ROW_H + GAP;

        ruleCapY = y;
        y += CAPTION_H;
        ruleY0 = y;

        boolean soulbound = s.soulbound();
        scr.addTabWidget(toggle(cbX, y, cbRow, soulbound, editable, () -> {
            s.soulbound(!soulbound);
            scr.refreshLayout();
        }));
        y += ROW_H;

        boolean locked = s.ownerLock();
        scr.addTabWidget(toggle(cbX, y, cbRow, locked, editable, () -> {
            s.ownerLock(!locked);
            scr.refreshLayout();
        }));
        y += ROW_H;

        SmithEditBox expire = new SmithEditBox(scr.fontRef(), cbX, y, cbRow, FIELD_H, Component.literal(""));
        expire.setMaxLength(5);
        expire.setValue(s.expireHours() == 0 ? "" : String.valueOf(s.expireHours()));
        expire.setEditable(editable);
        expire.setFilter(text -> text.matches("\\d{0,5}"));
        expire.setResponder(text -> {
            Integer hours = AppearanceTab.parseIntOrNull(text);
            s.expireHours(hours == null ? 0 : hours);
        });
        scr.addTabWidget(expire);
        scr.addTip(cbX, y, cbRow, FIELD_H, translate("galletor.ui.rule.expire.tip"));
        y += FIELD_H;

        rightBottom = y;
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState s, int mx, int my) {
        Theme.card(g, lx - 2, paneTop - 5, leftW + 2, leftBottom - paneTop + 9);
        Theme.card(g, rx - 2, paneTop - 5, rightW + 2, rightBottom - paneTop + 9);

        Theme.section(g, font, translate("galletor.ui.section.food"), lx + 2, foodCapY, leftW - 4);
        String[] foodLabels = {
                "galletor.ui.field.nutrition",
                "galletor.ui.field.saturation",
                "galletor.ui.field.always_eat"
        };
        for (int i = 0; i < foodLabels.length; i++) {
            g.drawString(font, translate(foodLabels[i]), lx + 2, foodY0 + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.potion"), lx + 2, potCapY, leftW - 4);
        if (s.potion() == null) {
            g.drawString(font, translate("galletor.ui.components.no_potion"), lx + 4, curPotionY + 3,
                    Theme.TEXT_MUTE, true);
        }
        if (noMatchY >= 0) {
            g.drawString(font, translate("galletor.ui.stats.no_match"), lx + 4, noMatchY + 3,
                    Theme.TEXT_MUTE, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.flags"), rx + 2, flagCapY, rightW - 4);
        String[] flagLabels = {
                "galletor.ui.field.fire_resistant",
                "galletor.ui.field.hide_extra",
                "galletor.ui.field.hide_tooltip"
        };
        for (int i = 0; i < flagLabels.length; i++) {
            g.drawString(font, translate(flagLabels[i]), rx + 2, flagY0 + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.rules"), rx + 2, ruleCapY, rightW - 4);
        String[] ruleLabels = {
                "galletor.ui.rule.soulbound",
                "galletor.ui.rule.owner_lock",
                "galletor.ui.rule.expire"
        };
        for (int i = 0; i < ruleLabels.length; i++) {
            g.drawString(font, translate(ruleLabels[i]), rx + 2, ruleY0 + i * ROW_H + FIELD_H / 2 - 4,
                    Theme.TEXT_DIM, true);
        }
    }

    private SmithToggle toggle(int x, int y, int w, boolean on, boolean editable, Runnable onToggle) {
        SmithToggle toggle = new SmithToggle(x, y, w, FIELD_H, () -> on, v -> onToggle.run());
        toggle.active = editable;
        return toggle;
    }

    // ---- potion registry ----

    private List<Holder.Reference<Potion>> potionSuggestions() {
        List<Holder.Reference<Potion>> out = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return out;
        Registry<Potion> registry = level.registryAccess().registryOrThrow(Registries.POTION);
        String needle = potionFilter.toLowerCase(Locale.ROOT).trim();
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
        String path = holder.key().location().getPath().replace('_', ' ');
        return path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1);
    }

    // ---- parsing ----

    private static String trim(float value) {
        return value == Math.floor(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private static Float parseFloatOrNull(String text) {
        if (text == null || text.isBlank() || ".".equals(text)) return null;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static String translate(String key) {
        return Component.translatable(key).getString();
    }
}
