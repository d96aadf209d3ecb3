/*
 * Builds and draws the item editor's stats tab. layout() creates the widgets for the durability
 * numbers, the attribute modifier rows, the applied enchantment rows and a filtered enchantment
 * search list, and stores y positions, pane bounds and caption texts in fields. renderContent()
 * then draws cards, headings and captions from those stored values, so it relies on layout()
 * having run for the current state. Widget callbacks write straight into EditorState or its
 * entries and most then call screen.refreshLayout(). requiredHeight() repeats layout()'s row
 * arithmetic so the pane can be sized before any widget exists.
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
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Stats tab: durability fields and attribute modifier cards on the left;
 * applied enchantments and an enchantment search on the right.
 */
@OnlyIn(Dist.CLIENT)
public final class StatsTab implements EditorTab {

    /**
     * Widgets are 14 px tall inside 18 px rows, which leaves 4 px between consecutive rows.
     */
    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int MINI = 14;
    private static final int CAPTION_H = 12;
    private static final int GAP = 6;
    /**
     * Caps both the number of search results built and the height reserved for them, even when
     * fewer match.
     */
    private static final int MAX_SUGGESTIONS = 6;

    /**
     * Plain text that layout() positions but that is not a widget; renderContent() draws it
     * afterwards.
     */
    private record Caption(String text, int x, int y, int color) {}

    /**
     * Cleared at the start of each layout() so captions from removed rows do not linger.
     */
    private final List<Caption> captions = new ArrayList<>();
    private int leftX, rightX;
    private int leftWidth, rightWidth, labelWidth;
    private int durabilityCaptionY, attributesCaptionY;
    private int enchantCaptionY, addEnchantCaptionY;
    /**
     * The indices match the labels array in renderContent(): max damage, damage, unbreakable,
     * repair cost, stack size.
     */
    private final int[] durabilityRowY = new int[5];
    /**
     * A value of -1 means the placeholder line is hidden, because renderContent() draws it only
     * when the value is >= 0.
     */
    private int emptyAttributesY = -1;
    private int emptyEnchantsY = -1;
    private int noMatchY = -1;
    /**
     * Kept in a field so the typed search text survives each layout rebuild; search.setValue
     * restores it.
     */
    private String enchantFilter = "";

    @Override public String labelKey() { return "galletor.ui.tab.stats"; }
    @Override public String requiredNode() { return "galletor.stats"; }

    @Override
    public int requiredHeight(EditorState state, int width) {
        // Each attribute takes two rows (36 px), and one entry's worth is reserved even when the
        // list is empty. With two attributes, left = 12 + 72 + 24 + 12 + 72 + 14 = 206.
        int attributes = Math.max(1, state.attributes().size()) * (ROW_H * 2);
        int left = CAPTION_H + 4 * ROW_H + (ROW_H + 6) + CAPTION_H + attributes + MINI;
        int enchants = Math.max(1, state.enchantments().size()) * ROW_H;
        // With no enchantments, right = 12 + 18 + 6 + 12 + 14 + 4 + 108 = 174, because all six
        // suggestion rows are always reserved.
        int right = CAPTION_H + enchants + GAP + CAPTION_H + FIELD_H + 4 + MAX_SUGGESTIONS * ROW_H;
        return Math.max(left, right);
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        boolean editable = state.may(requiredNode());
        captions.clear();

        // The left pane gets 52% of the width left after the gap. For width 306: leftWidth = 300 *
        // 52 / 100 = 156 and rightWidth = 306 - 6 - 156 = 144.
        leftWidth = (width - GAP) * 52 / 100;
        rightWidth = width - GAP - leftWidth;
        leftX = x;
        rightX = x + leftWidth + GAP;
        labelWidth = Metrics.labelColumn(leftWidth);
        // Top edge shared by both panes; renderContent() uses it to size the two background cards.
        paneTop = y;

        // ---- left: durability fields + attribute cards -------------------------
        int leftY = y;
        durabilityCaptionY = leftY;
        leftY += CAPTION_H;
        // The value column starts 4 px right of the label column and stops 2 px short of the pane
        // edge.
        int valueX = leftX + labelWidth + 4;
        int valueW = leftWidth - labelWidth - 6;
        durabilityRowY[0] = leftY;
        screen.addTabWidget(numberField(screen, valueX, leftY, valueW, state.maxDamage(), editable, v -> state.maxDamage(v)));
        leftY += ROW_H;
        durabilityRowY[1] = leftY;
        screen.addTabWidget(numberField(screen, valueX, leftY, valueW, state.damage(), editable, v -> state.damage(v)));
        leftY += ROW_H;
        durabilityRowY[2] = leftY;
        // The toggle reads its value through the state::unbreakable supplier, and a change
        // rebuilds the layout.
        screen.addTabWidget(new SmithToggle(valueX, leftY, valueW, FIELD_H, state::unbreakable,
                b -> { state.unbreakable(b); screen.refreshLayout(); })
                .enabled(editable));
        screen.addTip(valueX, leftY, valueW, FIELD_H, translate("galletor.ui.field.unbreakable.tip"));
        leftY += ROW_H;
        durabilityRowY[3] = leftY;
        screen.addTabWidget(numberField(screen, valueX, leftY, valueW, state.repairCost(), editable, v -> state.repairCost(v)));
        leftY += ROW_H;
        durabilityRowY[4] = leftY;
        screen.addTabWidget(numberField(screen, valueX, leftY, valueW, state.maxStackSize(), editable, v -> state.maxStackSize(v)));
        // The extra 6 px separates the durability block from the attributes heading.
        leftY += ROW_H + 6;

        attributesCaptionY = leftY;
        leftY += CAPTION_H;
        List<EditorState.AttributeEntry> attributes = state.attributes();
        if (attributes.isEmpty()) {
            emptyAttributesY = leftY;
            leftY += ROW_H;
        } else {
            emptyAttributesY = -1;
            for (int i = 0; i < attributes.size(); i++) {
                EditorState.AttributeEntry entry = attributes.get(i);
                // The position is captured so the delete button removes this entry by index from
                // the state list.
                int index = i;
                // The name button's width leaves room for the MINI-wide delete button and its 2 px
                // gaps; each click advances to the next registered attribute.
                screen.addTabWidget(SmithButton.neutral(leftX + 2, leftY, leftWidth - 4 - MINI - 2, FIELD_H,
                        Component.translatable(entry.attribute.value().getDescriptionId()),
                        () -> { entry.attribute = cycleAttribute(entry.attribute); screen.refreshLayout(); })
                        .enabled(editable));
                screen.addTabWidget(SmithButton.danger(leftX + leftWidth - 2 - MINI, leftY, MINI, MINI,
                        Component.literal("x"),
                        () -> { state.attributes().remove(index); screen.refreshLayout(); })
                        .enabled(editable));
                leftY += ROW_H;

                // The second row splits into three equal columns with 2 px gaps. For leftWidth
                // 156: third = 148 / 3 = 49, so the columns start at +2, +53 and +104.
                int third = (leftWidth - 4 - 4) / 3;
                SmithEditBox amount = new SmithEditBox(screen.fontRef(), leftX + 2, leftY, third, FIELD_H,
                        Component.literal(""));
                amount.setMaxLength(12);
                amount.setValue(trimNumber(entry.amount));
                amount.setEditable(editable);
                // The filter accepts an optional minus, digits and at most one dot, so partial
                // input such as "-" or "." can be typed. Those parse to null, and the entry then
                // keeps its previous amount. This responder does not rebuild the layout.
                amount.setFilter(t -> t.matches("-?\\d*\\.?\\d*"));
                amount.setResponder(t -> {
                    Double d = parseDoubleOrNull(t);
                    if (d != null) entry.amount = d;
                });
                screen.addTabWidget(amount);
                screen.addTabWidget(SmithButton.neutral(leftX + 2 + third + 2, leftY, third, FIELD_H,
                        Component.literal(operationLabel(entry.operation)),
                        () -> { entry.operation = cycleOperation(entry.operation); screen.refreshLayout(); })
                        .enabled(editable));
                screen.addTabWidget(SmithButton.neutral(leftX + 2 + (third + 2) * 2, leftY, third, FIELD_H,
                        Component.literal(slotLabel(entry.slot)),
                        () -> { entry.slot = cycleSlot(entry.slot); screen.refreshLayout(); })
                        .enabled(editable));
                leftY += ROW_H;
            }
        }
        // Appends a fresh modifier (attack damage, 1.0, add value, main hand) below the existing
        // ones.
        screen.addTabWidget(SmithButton.neutral(leftX + 2, leftY, leftWidth - 4, FIELD_H,
                Component.translatable("galletor.ui.stats.add_attribute"), () -> {
                    state.attributes().add(new EditorState.AttributeEntry(
                            defaultAttribute(), 1.0, Operation.ADD_VALUE, EquipmentSlotGroup.MAINHAND));
                    screen.refreshLayout();
                }).enabled(editable));
        // The bottom of the add button, used for the height of the left card.
        leftBottom = leftY + FIELD_H;

        // ---- right: enchantment grid + search drawer ---------------------------
        int rightY = y;
        enchantCaptionY = rightY;
        rightY += CAPTION_H;
        List<EditorState.EnchantEntry> enchants = state.enchantments();
        if (enchants.isEmpty()) {
            emptyEnchantsY = rightY;
            rightY += ROW_H;
        } else {
            emptyEnchantsY = -1;
            for (int i = 0; i < enchants.size(); i++) {
                EditorState.EnchantEntry entry = enchants.get(i);
                int index = i;
                // width reserved for the "-", level, "+" and "x" controls
                int controls = 68;
                int nameW = rightWidth - 4 - controls;
                String name = entry.enchantment.value().description().getString();
                // The name is clipped to the space left of the controls; see fit().
                captions.add(new Caption(fit(name, nameW), rightX + 4, rightY + 3, Theme.TEXT));
                int controlX = rightX + 2 + nameW + 2;
                screen.addTabWidget(SmithButton.neutral(controlX, rightY, MINI, MINI, Component.literal("-"),
                        () -> { entry.level = Math.max(1, entry.level - 1); screen.refreshLayout(); })
                        .enabled(editable));
                controlX += MINI + 1;
                // The level number sits 6 px into the 21 px slot between the minus and plus
                // buttons.
                captions.add(new Caption(String.valueOf(entry.level), controlX + 6, rightY + 3, Theme.ACCENT_HI));
                controlX += 21;
                screen.addTabWidget(SmithButton.neutral(controlX, rightY, MINI, MINI, Component.literal("+"),
                        () -> { entry.level++; screen.refreshLayout(); })
                        .enabled(editable));
                controlX += MINI + 1;
                screen.addTabWidget(SmithButton.danger(controlX, rightY, MINI, MINI, Component.literal("x"),
                        () -> { state.enchantments().remove(index); screen.refreshLayout(); })
                        .enabled(editable));
                rightY += ROW_H;
            }
        }
        rightY += GAP;
        addEnchantCaptionY = rightY;
        rightY += CAPTION_H;
        SmithEditBox search = new SmithEditBox(screen.fontRef(), rightX + 2, rightY, rightWidth - 4, FIELD_H,
                Component.literal(""));
        search.setMaxLength(32);
        search.setValue(enchantFilter);
        search.setEditable(editable);
        search.setHint(Component.translatable("galletor.ui.stats.search")
                .withStyle(s -> s.withColor(Theme.TEXT_MUTE)));
        // Every keystroke stores the filter and rebuilds the layout, which recomputes the
        // suggestion buttons below.
        search.setResponder(text -> { enchantFilter = text; screen.refreshLayout(); });
        screen.addTabWidget(search);
        rightY += FIELD_H + 4;

        // When nothing matches, its row position is kept so renderContent() can show the no-match
        // line there.
        List<Holder.Reference<Enchantment>> suggestions = suggestions(state);
        if (suggestions.isEmpty()) {
            noMatchY = rightY;
        } else {
            noMatchY = -1;
            for (Holder.Reference<Enchantment> holder : suggestions) {
                screen.addTabWidget(SmithButton.neutral(rightX + 2, rightY, rightWidth - 4, FIELD_H,
                        holder.value().description(), () -> {
                            // A picked enchantment starts at level 1, and the filter is cleared so
                            // the next layout shows the unfiltered list.
                            state.enchantments().add(new EditorState.EnchantEntry(holder, 1));
                            enchantFilter = "";
                            screen.refreshLayout();
                        }).enabled(editable));
                rightY += ROW_H;
            }
        }
        // The bottom of the last suggestion row, used for the height of the right card.
        rightBottom = rightY;
    }

    private int leftBottom;
    private int rightBottom;
    private int paneTop;

    /**
     * Walks the registry in its own order, skips enchantments already applied, and matches the
     * trimmed lower-case query against the lower-case display name or the id path. An empty query
     * therefore yields the first six unapplied entries. Without a loaded level there is no
     * registry, and the empty result shows the no-match line.
     */
    private List<Holder.Reference<Enchantment>> suggestions(EditorState state) {
        List<Holder.Reference<Enchantment>> out = new ArrayList<>();
        Registry<Enchantment> registry = enchantmentRegistry();
        if (registry == null) return out;
        String query = enchantFilter.toLowerCase(Locale.ROOT).trim();
        for (Holder.Reference<Enchantment> holder : registry.holders().toList()) {
            if (out.size() >= MAX_SUGGESTIONS) break;
            if (isApplied(state, holder)) continue;
            String name = holder.value().description().getString().toLowerCase(Locale.ROOT);
            String id = holder.key().location().getPath();
            if (query.isEmpty() || name.contains(query) || id.contains(query)) out.add(holder);
        }
        return out;
    }

    /**
     * Compares enchantment values by identity, so a holder counts as applied when any entry wraps
     * the same object.
     */
    private static boolean isApplied(EditorState state, Holder<Enchantment> holder) {
        for (EditorState.EnchantEntry entry : state.enchantments()) {
            if (entry.enchantment.value() == holder.value()) return true;
        }
        return false;
    }

    /**
     * Returns null when no client level is loaded; otherwise it takes the enchantment registry
     * from the level's registry access.
     */
    private static Registry<Enchantment> enchantmentRegistry() {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? null : level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state, int mouseX, int mouseY) {
        // Each card reaches 2 px left of and 5 px above its pane, and 4 px below the recorded
        // bottom (height = bottom - top + 9).
        Theme.card(g, leftX - 2, paneTop - 5, leftWidth + 2, leftBottom - paneTop + 9);
        Theme.card(g, rightX - 2, paneTop - 5, rightWidth + 2, rightBottom - paneTop + 9);

        Theme.section(g, font, translate("galletor.ui.section.durability"), leftX + 2, durabilityCaptionY,
                leftWidth - 4);
        String[] labels = {"galletor.ui.field.max_damage", "galletor.ui.field.damage",
                "galletor.ui.field.unbreakable", "galletor.ui.field.repair_cost",
                "galletor.ui.field.stack_size"};
        for (int i = 0; i < labels.length; i++) {
            // Each label uses its stored row y, shifted 3 px down within the row.
            g.drawString(font, translate(labels[i]), leftX + 2, durabilityRowY[i] + 3, Theme.TEXT_DIM, true);
        }
        Theme.section(g, font, translate("galletor.ui.section.attributes"), leftX + 2, attributesCaptionY,
                leftWidth - 4);
        if (emptyAttributesY >= 0) {
            g.drawString(font, translate("galletor.ui.stats.no_attributes"), leftX + 4, emptyAttributesY + 3,
                    Theme.TEXT_MUTE, true);
        }

        Theme.section(g, font, translate("galletor.ui.section.enchantments"), rightX + 2,
                enchantCaptionY, rightWidth - 4);
        if (emptyEnchantsY >= 0) {
            g.drawString(font, translate("galletor.ui.stats.no_enchantments"), rightX + 4, emptyEnchantsY + 3,
                    Theme.TEXT_MUTE, true);
        }
        Theme.section(g, font, translate("galletor.ui.section.add_enchantment"), rightX + 2,
                addEnchantCaptionY, rightWidth - 4);
        if (noMatchY >= 0) {
            g.drawString(font, translate("galletor.ui.stats.no_match"), rightX + 4, noMatchY + 3,
                    Theme.TEXT_MUTE, true);
        }

        for (Caption caption : captions) {
            g.drawString(font, caption.text(), caption.x(), caption.y(), caption.color(), true);
        }
    }

    // ---- helpers -----------------------------------------------------------

    private static String fit(String text, int width) {
        // Keeps a 4 px margin. Wider text is cut to the width that fits, without an ellipsis.
        Font font = Minecraft.getInstance().font;
        if (font.width(text) <= width - 4) return text;
        return font.plainSubstrByWidth(text, width - 4);
    }

    private SmithEditBox numberField(EditorScreen screen, int x, int y, int width, Integer current,
                                     boolean editable, Consumer<Integer> sink) {
        SmithEditBox box = new SmithEditBox(screen.fontRef(), x, y, width, FIELD_H, Component.literal(""));
        box.setMaxLength(10);
        box.setValue(current == null ? "" : String.valueOf(current));
        box.setEditable(editable);
        // At most nine digits and no sign, so any accepted text stays below Integer.MAX_VALUE. The
        // filter allows fewer characters than the maximum length of 10.
        box.setFilter(t -> t.matches("\\d{0,9}"));
        box.setResponder(text -> sink.accept(AppearanceTab.parseIntOrNull(text)));
        return box;
    }

    private static Holder<Attribute> defaultAttribute() {
        return Attributes.ATTACK_DAMAGE;
    }

    /**
     * Finds the current attribute by value identity in built-in registry order and returns the
     * next one, wrapping from last to first. If the attribute is not found it returns the first
     * entry.
     */
    private static Holder<Attribute> cycleAttribute(Holder<Attribute> current) {
        var all = BuiltInRegistries.ATTRIBUTE.holders().toList();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).value() == current.value()) {
                return all.get((i + 1) % all.size());
            }
        }
        return all.get(0);
    }

    private static Operation cycleOperation(Operation current) {
        Operation[] values = Operation.values();
        // Advances by ordinal, so the last constant wraps to the first.
        return values[(current.ordinal() + 1) % values.length];
    }

    private static EquipmentSlotGroup cycleSlot(EquipmentSlotGroup current) {
        EquipmentSlotGroup[] values = EquipmentSlotGroup.values();
        return values[(current.ordinal() + 1) % values.length];
    }

    private static String operationLabel(Operation operation) {
        // Short labels fit the narrow operation button; the switch covers all three constants, so
        // no default branch is needed.
        return switch (operation) {
            case ADD_VALUE -> "+ val";
            case ADD_MULTIPLIED_BASE -> "% base";
            case ADD_MULTIPLIED_TOTAL -> "% tot";
        };
    }

    private static String slotLabel(EquipmentSlotGroup slot) {
        // Lower-cases the enum name and cuts it to 8 characters so it fits a one-third-width
        // button; "mainhand" is exactly 8 and stays whole.
        String name = slot.name().toLowerCase(Locale.ROOT);
        return name.length() > 8 ? name.substring(0, 8) : name;
    }

    private static String trimNumber(double value) {
        // Whole finite values are shown without a trailing ".0": 2.0 becomes "2" and 2.5 stays
        // "2.5". NaN fails the floor comparison and infinities are excluded, so both take the
        // plain path.
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private static Double parseDoubleOrNull(String text) {
        // Blank text and a lone minus, which the amount filter lets through, return null instead
        // of throwing. Other bad input such as "." is caught below.
        if (text == null || text.isBlank() || "-".equals(text)) return null;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String translate(String key) {
        // Resolves the key through a translatable component into a plain string in the current
        // language.
        return Component.translatable(key).getString();
    }
}
