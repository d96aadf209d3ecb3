/*
 * Holds an editable snapshot of an item stack for the editor. The constructor reads each supported
 * data component and storage helper into plain fields. The UI changes them through paired
 * getter/setter methods and through the live lists returned by lore, enchantments, attributes and
 * abilities. toStack writes everything back onto a fresh copy of the original. There, each field
 * sets its component or removes it when it is null, empty or false, and components the state does
 * not model carry over from the original unchanged.
 */
package com.galletor.client.state;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.LegacyEffects;
import com.galletor.client.color.GradientBuilder;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;
import com.galletor.rule.ItemRules;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraStorage;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.ItemSkin;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.SkinStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class EditorState {

    /**
     * One editable lore line: its flattened text plus the colour stops read from its styled
     * segments. A null text becomes empty, and the given stops are copied into this line's own
     * list, so later changes to the caller's list do not reach it.
     */
    public static final class LoreLine {
        public String text;
        public final List<Integer> stops = new ArrayList<>();

        public LoreLine(String text, List<Integer> stops) {
            this.text = text == null ? "" : text;
            if (stops != null) {
                this.stops.addAll(stops);
            }
        }
    }

    /**
     * The enchantment holder is fixed once the entry exists; only the level is edited in place.
     */
    public static final class EnchantEntry {
        public final Holder<Enchantment> enchantment;
        public int level;

        public EnchantEntry(Holder<Enchantment> enchantment, int level) {
            this.enchantment = enchantment;
            this.level = level;
        }
    }

    /**
     * All fields stay mutable so the editor can change an entry in place; toStack turns each entry
     * into one modifier.
     */
    public static final class AttributeEntry {
        public Holder<Attribute> attribute;
        public double amount;
        public AttributeModifier.Operation operation;
        public EquipmentSlotGroup slot;

        public AttributeEntry(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation,
                              EquipmentSlotGroup slot) {
            this.attribute = attribute;
            this.amount = amount;
            this.operation = operation;
            this.slot = slot;
        }
    }

    private final UUID sessionId;
    /**
     * This private copy stays untouched by the edits. toStack copies it again as its base, so each
     * call starts from the same item.
     */
    private final ItemStack original;
    /**
     * An immutable copy of the nodes granted at construction, consulted only by may.
     */
    private final Set<String> grantedNodes;

    /**
     * An empty string means no custom name, so toStack removes that component.
     */
    private String nameText;
    private final List<Integer> nameStops = new ArrayList<>();

    private String itemNameText;
    private final List<Integer> itemNameStops = new ArrayList<>();

    private final List<LoreLine> lore = new ArrayList<>();

    /**
     * For this and the other nullable fields, null means the component is absent and toStack
     * removes it.
     */
    private Rarity rarity;
    private Boolean glintOverride;
    private Integer customModelData;
    private Integer maxDamage;
    private Integer damage;
    private boolean unbreakable;
    private Integer repairCost;
    private Integer maxStackSize;

    private final List<EnchantEntry> enchantments = new ArrayList<>();
    private final List<AttributeEntry> attributes = new ArrayList<>();

    private Integer foodNutrition;
    private Float foodSaturation;
    private boolean foodAlwaysEat;

    private Holder<Potion> potion;
    private boolean fireResistant;
    private boolean hideAdditionalTooltip;
    private boolean hideTooltip;
    private Integer dyedColor;

    private final List<Ability> abilities = new ArrayList<>();

    private Aura aura;

    private ItemLabel label;

    private ItemSkin skin;

    private ApotheosisGear gear = ApotheosisGear.NONE;

    private boolean soulbound;
    private int expireHours;
    private boolean ownerLock;

    /**
     * Holds "{}" when the original had no custom data, and otherwise that data's SNBT text.
     */
    private String customDataSnbt;
    /**
     * Null while the SNBT text parses, or while no parse has been attempted; otherwise it holds
     * the parser's message. The constructor never parses, so a freshly built state counts as
     * valid.
     */
    private String customDataError;

    public EditorState(UUID sessionId, ItemStack original, Set<String> grantedNodes) {
        this.sessionId = sessionId;
        this.original = original.copy();
        this.grantedNodes = Set.copyOf(grantedNodes);

        // Only the flattened text and the colour stops are kept. Other styling is rebuilt from the
        // stops by colour when the stack is written back.
        Component custom = original.get(DataComponents.CUSTOM_NAME);
        this.nameText = custom == null ? "" : custom.getString();
        if (custom != null) {
            nameStops.addAll(extractStops(custom));
        }

        Component item = original.get(DataComponents.ITEM_NAME);
        this.itemNameText = item == null ? "" : item.getString();
        if (item != null) {
            itemNameStops.addAll(extractStops(item));
        }

        ItemLore existing = original.get(DataComponents.LORE);
        if (existing != null) {
            for (Component line : existing.lines()) {
                lore.add(new LoreLine(line.getString(), extractStops(line)));
            }
        }

        this.rarity = original.get(DataComponents.RARITY);
        this.glintOverride = original.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        CustomModelData model = original.get(DataComponents.CUSTOM_MODEL_DATA);
        this.customModelData = model == null ? null : model.value();

        this.maxDamage = original.get(DataComponents.MAX_DAMAGE);
        this.damage = original.get(DataComponents.DAMAGE);
        this.unbreakable = original.has(DataComponents.UNBREAKABLE);
        this.repairCost = original.get(DataComponents.REPAIR_COST);
        this.maxStackSize = original.get(DataComponents.MAX_STACK_SIZE);

        ItemEnchantments existingEnchants = original.get(DataComponents.ENCHANTMENTS);
        if (existingEnchants != null) {
            // Each enchantment becomes an entry holding its current level on the original.
            for (Holder<Enchantment> holder : existingEnchants.keySet()) {
                enchantments.add(new EnchantEntry(holder, existingEnchants.getLevel(holder)));
            }
        }

        ItemAttributeModifiers existingAttr = original.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (existingAttr != null) {
            // Only the attribute, amount, operation and slot are kept. Each modifier's own id is
            // dropped, and toStack assigns new ones.
            for (ItemAttributeModifiers.Entry entry : existingAttr.modifiers()) {
                attributes.add(new AttributeEntry(entry.attribute(), entry.modifier().amount(),
                        entry.modifier().operation(), entry.slot()));
            }
        }

        FoodProperties food = original.get(DataComponents.FOOD);
        if (food != null) {
            foodNutrition = food.nutrition();
            foodSaturation = food.saturation();
            foodAlwaysEat = food.canAlwaysEat();
        }

        PotionContents potionContents = original.get(DataComponents.POTION_CONTENTS);
        // Only the base potion holder is read, and a potion contents without one is treated as no
        // potion.
        potion = potionContents == null ? null : potionContents.potion().orElse(null);

        fireResistant = original.has(DataComponents.FIRE_RESISTANT);
        hideAdditionalTooltip = original.has(DataComponents.HIDE_ADDITIONAL_TOOLTIP);
        hideTooltip = original.has(DataComponents.HIDE_TOOLTIP);
        DyedItemColor dyed = original.get(DataComponents.DYED_COLOR);
        dyedColor = dyed == null ? null : dyed.rgb();

        // Items still in the legacy effect format are converted on load, so the editor only ever
        // works with Ability objects. The migrated list is written in the new format by toStack.
        abilities.addAll(LegacyEffects.needsMigration(original)
                ? LegacyEffects.migrate(original)
                : AbilityStorage.read(original));

        aura = AuraStorage.read(original);

        label = LabelStorage.read(original);

        skin = SkinStorage.read(original);

        gear = ApotheosisCompat.read(original);

        soulbound = ItemRules.soulbound(original);
        expireHours = ItemRules.expireHours(original);
        ownerLock = ItemRules.ownerLock(original);

        CustomData customData = original.get(DataComponents.CUSTOM_DATA);
        customDataSnbt = customData == null ? "{}" : customData.copyTag().toString();
    }

    public ApotheosisGear gear() {
        return gear;
    }

    /**
     * A null value falls back to NONE, so gear() never returns null.
     */
    public void gear(ApotheosisGear gear) {
        this.gear = gear == null ? ApotheosisGear.NONE : gear;
    }

    public UUID sessionId() {
        return sessionId;
    }

    public ItemStack original() {
        return original;
    }

    public boolean may(String node) {
        return grantedNodes.contains(node);
    }

    public String nameText() {
        return nameText;
    }

    public void nameText(String text) {
        nameText = text;
    }

    public List<Integer> nameStops() {
        return nameStops;
    }

    public String itemNameText() {
        return itemNameText;
    }

    public void itemNameText(String text) {
        itemNameText = text;
    }

    public List<Integer> itemNameStops() {
        return itemNameStops;
    }

    /**
     * The name shown in previews follows this order: the custom name, then the item-name override,
     * then the item's default name.
     */
    public Component nameComponent() {
        if (!nameText.isEmpty()) {
            return colour(nameText, nameStops);
        }
        if (!itemNameText.isEmpty()) {
            return colour(itemNameText, itemNameStops);
        }
        return original.getItem().getName(original);
    }

    public List<LoreLine> lore() {
        return lore;
    }

    public void addLoreLine() {
        lore.add(new LoreLine("", List.of()));
    }

    /**
     * Out-of-range indexes are ignored instead of throwing.
     */
    public void removeLoreLine(int index) {
        if (index >= 0 && index < lore.size()) {
            lore.remove(index);
        }
    }

    /**
     * This moves a line by delta positions and does nothing if either end falls outside the list.
     * Removing first and then inserting at the target gives the expected order: with [A, B, C],
     * moveLoreLine(0, 1) removes A to leave [B, C], then inserts it at 1 to give [B, A, C].
     */
    public void moveLoreLine(int index, int delta) {
        int target = index + delta;
        if (index < 0 || index >= lore.size() || target < 0 || target >= lore.size()) {
            return;
        }
        lore.add(target, lore.remove(index));
    }

    public List<Component> loreComponents() {
        List<Component> out = new ArrayList<>(lore.size());
        for (LoreLine line : lore) {
            out.add(colour(line.text, line.stops));
        }
        return out;
    }

    public Rarity rarity() {
        return rarity;
    }

    public void rarity(Rarity rarity) {
        this.rarity = rarity;
    }

    public Boolean glintOverride() {
        return glintOverride;
    }

    public void glintOverride(Boolean value) {
        this.glintOverride = value;
    }

    public Integer customModelData() {
        return customModelData;
    }

    public void customModelData(Integer value) {
        this.customModelData = value;
    }

    public Integer maxDamage() {
        return maxDamage;
    }

    public void maxDamage(Integer value) {
        this.maxDamage = value;
    }

    public Integer damage() {
        return damage;
    }

    public void damage(Integer value) {
        this.damage = value;
    }

    public boolean unbreakable() {
        return unbreakable;
    }

    public void unbreakable(boolean value) {
        this.unbreakable = value;
    }

    public Integer repairCost() {
        return repairCost;
    }

    public void repairCost(Integer value) {
        this.repairCost = value;
    }

    public Integer maxStackSize() {
        return maxStackSize;
    }

    public void maxStackSize(Integer value) {
        this.maxStackSize = value;
    }

    public List<EnchantEntry> enchantments() {
        return enchantments;
    }

    public List<AttributeEntry> attributes() {
        return attributes;
    }

    public Integer foodNutrition() {
        return foodNutrition;
    }

    public void foodNutrition(Integer value) {
        this.foodNutrition = value;
    }

    public Float foodSaturation() {
        return foodSaturation;
    }

    public void foodSaturation(Float value) {
        this.foodSaturation = value;
    }

    public boolean foodAlwaysEat() {
        return foodAlwaysEat;
    }

    public void foodAlwaysEat(boolean value) {
        this.foodAlwaysEat = value;
    }

    public Holder<Potion> potion() {
        return potion;
    }

    public void potion(Holder<Potion> value) {
        this.potion = value;
    }

    public boolean fireResistant() {
        return fireResistant;
    }

    public void fireResistant(boolean value) {
        fireResistant = value;
    }

    public boolean hideAdditionalTooltip() {
        return hideAdditionalTooltip;
    }

    public void hideAdditionalTooltip(boolean value) {
        hideAdditionalTooltip = value;
    }

    public boolean hideTooltip() {
        return hideTooltip;
    }

    public void hideTooltip(boolean value) {
        hideTooltip = value;
    }

    public Integer dyedColor() {
        return dyedColor;
    }

    public void dyedColor(Integer value) {
        dyedColor = value;
    }

    public List<Ability> abilities() {
        return abilities;
    }

    public boolean soulbound() {
        return soulbound;
    }

    public void soulbound(boolean value) {
        soulbound = value;
    }

    public int expireHours() {
        return expireHours;
    }

    /**
     * Negative input is stored as 0.
     */
    public void expireHours(int value) {
        expireHours = Math.max(0, value);
    }

    public boolean ownerLock() {
        return ownerLock;
    }

    public void ownerLock(boolean value) {
        ownerLock = value;
    }

    public Aura aura() {
        return aura;
    }

    public void aura(Aura value) {
        aura = value;
    }

    /**
     * Creates an empty aura on first use so the editor can change it in place. Once created,
     * toStack writes it even if nothing in it was changed.
     */
    public Aura auraOrNew() {
        if (aura == null) {
            aura = new Aura();
        }
        return aura;
    }

    public ItemSkin skin() {
        return skin;
    }

    public void skin(ItemSkin value) {
        skin = value;
    }

    public ItemLabel label() {
        return label;
    }

    public ItemLabel labelOrNew() {
        if (label == null) {
            label = new ItemLabel();
        }
        return label;
    }

    public String customDataSnbt() {
        return customDataSnbt;
    }

    /**
     * The text is stored even when it fails to parse, so the user keeps what they typed. Null or
     * blank text counts as valid and later clears the component.
     */
    public void customDataSnbt(String snbt) {
        customDataSnbt = snbt;
        customDataError = null;
        if (snbt == null || snbt.isBlank()) {
            return;
        }
        try {
            TagParser.parseTag(snbt);
        } catch (Exception ex) {
            customDataError = ex.getMessage();
        }
    }

    public String customDataError() {
        return customDataError;
    }

    public boolean customDataValid() {
        return customDataError == null;
    }

    /**
     * This runs in a fixed order. gear is applied first, so any component it touches that a later
     * step also sets or removes ends with the later step's value. The raw custom data is written
     * before the ability, aura, label, skin and rule helpers, so whatever they store lands after
     * the SNBT text and is not replaced by it.
     */
    public ItemStack toStack() {
        ItemStack stack = original.copy();

        ApotheosisCompat.apply(stack, gear);

        applyOrRemove(stack, DataComponents.CUSTOM_NAME,
                nameText.isEmpty() ? null : colour(nameText, nameStops));
        applyOrRemove(stack, DataComponents.ITEM_NAME,
                itemNameText.isEmpty() ? null : colour(itemNameText, itemNameStops));
        applyOrRemove(stack, DataComponents.LORE,
                lore.isEmpty() ? emptyDefaultKept(stack, DataComponents.LORE, ItemLore.EMPTY)
                        : new ItemLore(loreComponents()));

        applyOrRemove(stack, DataComponents.RARITY, rarity);
        applyOrRemove(stack, DataComponents.ENCHANTMENT_GLINT_OVERRIDE, glintOverride);
        applyOrRemove(stack, DataComponents.CUSTOM_MODEL_DATA,
                customModelData == null ? null : new CustomModelData(customModelData));
        applyOrRemove(stack, DataComponents.MAX_DAMAGE, maxDamage);
        applyOrRemove(stack, DataComponents.DAMAGE, damage);
        applyOrRemove(stack, DataComponents.REPAIR_COST, repairCost);
        applyOrRemove(stack, DataComponents.MAX_STACK_SIZE, maxStackSize);

        if (unbreakable) {
            // The flag passed to Unbreakable is its tooltip visibility; an unbreakable item always
            // gets the default shown form.
            stack.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
        } else {
            stack.remove(DataComponents.UNBREAKABLE);
        }

        if (enchantments.isEmpty()) {
            applyOrRemove(stack, DataComponents.ENCHANTMENTS,
                    emptyDefaultKept(stack, DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        } else {
            // The builder starts empty, so enchantments removed in the editor disappear. If the
            // same enchantment appears twice, the later entry's level wins.
            ItemEnchantments.Mutable builder = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (EnchantEntry entry : enchantments) {
                builder.set(entry.enchantment, entry.level);
            }
            stack.set(DataComponents.ENCHANTMENTS, builder.toImmutable());
        }

        if (attributes.isEmpty()) {
            applyOrRemove(stack, DataComponents.ATTRIBUTE_MODIFIERS,
                    emptyDefaultKept(stack, DataComponents.ATTRIBUTE_MODIFIERS,
                            ItemAttributeModifiers.EMPTY));
        } else {
            ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
            // Each modifier gets an id from its list position, such as galletor:modifier_2 for
            // the third entry. Ids stay distinct within the item but change when entries are
            // reordered.
            for (int i = 0; i < attributes.size(); i++) {
                AttributeEntry entry = attributes.get(i);
                builder.add(entry.attribute,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("galletor", "modifier_" + i),
                                entry.amount, entry.operation),
                        entry.slot);
            }
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
        }

        applyComponents(stack);

        applyCustomData(stack);

        AbilityStorage.write(stack, abilities);

        AuraStorage.write(stack, aura);

        LabelStorage.write(stack, label);

        SkinStorage.write(stack, skin);

        ItemRules.soulbound(stack, soulbound);
        ItemRules.expireHours(stack, expireHours);
        ItemRules.ownerLock(stack, ownerLock);

        return stack;
    }

    private void applyComponents(ItemStack stack) {
        // Any food field that is set makes the item edible. A missing nutrition or saturation
        // defaults to 0, the eating time is fixed at 1.6 seconds, and the empty effect list and
        // absent conversion item mean the original food's effects are not carried over.
        if (foodNutrition == null && foodSaturation == null && !foodAlwaysEat) {
            stack.remove(DataComponents.FOOD);
        } else {
            stack.set(DataComponents.FOOD,
                    new FoodProperties(foodNutrition == null ? 0 : foodNutrition,
                            foodSaturation == null ? 0F : foodSaturation,
                            foodAlwaysEat, 1.6F, Optional.empty(), List.of()));
        }

        if (potion == null) {
            stack.remove(DataComponents.POTION_CONTENTS);
        } else {
            // Only the base potion is written, so any custom colour or extra effects from the
            // original are dropped.
            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        }

        unit(stack, DataComponents.FIRE_RESISTANT, fireResistant);
        unit(stack, DataComponents.HIDE_ADDITIONAL_TOOLTIP, hideAdditionalTooltip);
        unit(stack, DataComponents.HIDE_TOOLTIP, hideTooltip);
        applyOrRemove(stack, DataComponents.DYED_COLOR,
                dyedColor == null ? null : new DyedItemColor(dyedColor, true));
    }

    private void applyCustomData(ItemStack stack) {
        // When the text is invalid the component is left as the copied original had it, so a bad
        // edit never erases existing custom data.
        if (!customDataValid()) {
            return;
        }
        // Blank text or an empty compound removes the component rather than storing an empty tag.
        if (customDataSnbt == null || customDataSnbt.isBlank() || "{}".equals(customDataSnbt.trim())) {
            stack.remove(DataComponents.CUSTOM_DATA);
            return;
        }
        try {
            net.minecraft.nbt.CompoundTag tag = TagParser.parseTag(customDataSnbt);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes a marker component that has no value: present when true, removed when false.
     */
    private static void unit(ItemStack stack, DataComponentType<Unit> type, boolean present) {
        if (present) {
            stack.set(type, Unit.INSTANCE);
        } else {
            stack.remove(type);
        }
    }

    /**
     * An empty editor list leaves a component that holds only its empty default as it was (every
     * item carries one); any other value of it is removed.
     */
    private static <T> T emptyDefaultKept(ItemStack stack, DataComponentType<T> type, T empty) {
        return empty.equals(stack.get(type)) ? empty : null;
    }

    /**
     * A null value removes the component, so each nullable field maps directly onto component
     * presence.
     */
    private static <T> void applyOrRemove(ItemStack stack, DataComponentType<T> type, T value) {
        if (value == null) {
            stack.remove(type);
        } else {
            stack.set(type, value);
        }
    }

    /**
     * Picks a colouring by stop count: no stops gives plain text, one gives a single solid colour,
     * and two or more give a gradient across the text.
     */
    private static Component colour(String text, List<Integer> stops) {
        if (stops.isEmpty()) {
            return GradientBuilder.plain(text);
        }
        if (stops.size() == 1) {
            return GradientBuilder.solid(text, stops.get(0));
        }
        return GradientBuilder.build(text, stops);
    }

    /**
     * Walks the styled segments in order and records each segment's colour, skipping uncoloured
     * segments and merging only back-to-back repeats. Segments red, red, blue give [red, blue],
     * while red, blue, red keeps all three. Returning an empty Optional makes the visit continue
     * through every segment.
     */
    private static List<Integer> extractStops(Component component) {
        List<Integer> stops = new ArrayList<>();
        component.visit((style, text) -> {
            TextColor color = style.getColor();
            if (color != null && (stops.isEmpty() || stops.get(stops.size() - 1) != color.getValue())) {
                stops.add(color.getValue());
            }
            return Optional.empty();
        }, Style.EMPTY);
        return stops;
    }
}
