/*
 * Decides whether an edited item stack may replace the one an editor session started from.
 * validate runs cheap shape checks first: the stack is not empty, it is the same item, and its
 * count is legal. It then requires a granted permission node for every component whose value
 * differs, with custom_data split into its own divisions. Only after that does it check the
 * numeric caps from Limits and the Apotheosis compat layer. validateSlotUnchanged is a separate
 * check that the live slot still holds the session's original. Every outcome is a ValidationResult
 * carrying one of the KEY_ constants and, for some of them, the offending value.
 */
package com.galletor.editor;

import com.galletor.compat.apotheosis.ApotheosisCompat;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class EditValidator {

    public static final String KEY_EMPTY = "galletor.reject.empty";
    public static final String KEY_ITEM_CHANGED = "galletor.reject.item_changed";
    public static final String KEY_COUNT = "galletor.reject.count";
    public static final String KEY_NO_PERMISSION = "galletor.reject.component_denied";
    public static final String KEY_ATTRIBUTE_CAP = "galletor.reject.attribute_cap";
    public static final String KEY_ENCHANT_CAP = "galletor.reject.enchant_cap";
    public static final String KEY_DURABILITY_CAP = "galletor.reject.durability_cap";
    public static final String KEY_SLOT_CHANGED = "galletor.reject.slot_changed";
    public static final String KEY_SESSION_EXPIRED = "galletor.reject.session_expired";
    public static final String KEY_APOTHEOSIS = "galletor.reject.apotheosis";

    private EditValidator() {
    }

    public record Limits(double maxAttributeAmount, int maxEnchantmentLevel, int maxDurability) {
    }

    /**
     * ItemStack.matches compares item, count and components, so any change in the slot since the
     * session opened, even a count change alone, rejects with KEY_SLOT_CHANGED. The runtime keys
     * the item's abilities write on their own as they fire are no change of the slot.
     */
    public static ValidationResult validateSlotUnchanged(ItemStack liveSlotStack, EditSession session) {
        if (!ItemStack.matches(withoutRuntimeKeys(liveSlotStack), withoutRuntimeKeys(session.original()))) {
            return ValidationResult.rejected(KEY_SLOT_CHANGED);
        }
        return ValidationResult.accepted();
    }

    public static ValidationResult validate(ItemStack edited, EditSession session, Set<String> grantedNodes, Limits limits) {
        ItemStack original = session.original();

        if (edited.isEmpty()) {
            return ValidationResult.rejected(KEY_EMPTY);
        }
        if (!ItemStack.isSameItem(edited, original)) {
            return ValidationResult.rejected(KEY_ITEM_CHANGED);
        }
        // The count must lie between 1 and the original's max stack size; with a max of 64, a
        // count of 65 is rejected with the argument 65.
        if (edited.getCount() < 1 || edited.getCount() > original.getMaxStackSize()) {
            return ValidationResult.rejected(KEY_COUNT, String.valueOf(edited.getCount()));
        }

        // Refuses at the first component whose required node is missing, naming that component's
        // id; a stack with no changed components needs no node at all.
        for (DataComponentType<?> type : changedComponents(original, edited)) {
            // custom_data holds several independently permissioned divisions under one
            // component; everything else maps to exactly one node.
            Set<String> required = type == DataComponents.CUSTOM_DATA
                    ? customDataNodes(original, edited)
                    : Set.of(ComponentPolicy.nodeFor(type));
            for (String node : required) {
                if (!grantedNodes.contains(node)) {
                    return ValidationResult.rejected(KEY_NO_PERMISSION, ComponentPolicy.idOf(type));
                }
            }
        }

        // Caps are checked against every value on the edited stack, not only changed ones, so an
        // item already above a cap is refused even by an edit that leaves that value alone.
        return validateCaps(edited, limits);
    }

    // Works out the permission nodes an edit to custom_data needs, one per division it touched.
    static Set<String> customDataNodes(ItemStack original, ItemStack edited) {
        Set<String> nodes = new HashSet<>();
        // Anything outside the managed keys counts as raw NBT, the library and edition keys
        // included; a change limited to the runtime keys, which Apply takes from the slot, adds no node.
        if (!withoutManagedKeys(original).equals(withoutManagedKeys(edited))) {
            nodes.add("galletor.nbt");
        }
        if (differs(original, edited, ABILITY_KEYS)) {
            nodes.add("galletor.abilities");
        }
        if (differs(original, edited, VISUAL_KEYS)) {
            nodes.add("galletor.visuals");
        }
        if (differs(original, edited, APPEARANCE_KEYS)) {
            nodes.add("galletor.appearance");
        }
        return nodes;
    }

    // Keys under the galletor root that are left out when comparing the rest of custom_data.
    private static final String[] MANAGED_KEYS = {"abilities", "rules", "aura", "label", "skin",
            "cooldowns", "counter"};

    // Managed keys that the item's abilities update as they fire (see ItemRuntime).
    static final String[] RUNTIME_KEYS = {"cooldowns", "counter"};

    private static final String[] ABILITY_KEYS = {"abilities", "rules"};
    private static final String[] VISUAL_KEYS = {"aura", "label"};

    // The skin lives inside custom_data, so it has to be detected here rather than
    // by component type.
    private static final String[] APPEARANCE_KEYS = {"skin"};

    /**
     * A key missing on both sides compares equal as two nulls, while one added or removed on a
     * single side counts as a difference.
     */
    private static boolean differs(ItemStack original, ItemStack edited, String[] keys) {
        CompoundTag before = galletorRoot(original);
        CompoundTag after = galletorRoot(edited);
        for (String key : keys) {
            Tag left = before.get(key);
            Tag right = after.get(key);
            if (!Objects.equals(left, right)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An absent component and an absent galletor root both yield an empty compound, so an item
     * without Galletor data compares like one with an empty root.
     */
    static CompoundTag galletorRoot(ItemStack stack) {
        CustomData data =
                stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return new CompoundTag();
        }
        CompoundTag tag = data.copyTag();
        return tag.contains("galletor") ? tag.getCompound("galletor") : new CompoundTag();
    }

    private static ItemStack withoutRuntimeKeys(ItemStack stack) {
        ItemStack copy = stack.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, copy, tag -> {
            for (String key : RUNTIME_KEYS) {
                tag.getCompound("galletor").remove(key);
            }
        });
        return copy;
    }

    /**
     * Works on the copy from copyTag, so removing keys leaves the stack's own data alone. For
     * example, galletor holding aura and foo, plus a top-level x, becomes galletor holding only
     * foo, plus x.
     */
    private static CompoundTag withoutManagedKeys(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return new CompoundTag();
        }
        CompoundTag tag = data.copyTag();
        if (!tag.contains("galletor")) {
            return tag;
        }
        CompoundTag galletor = tag.getCompound("galletor");
        for (String key : MANAGED_KEYS) {
            galletor.remove(key);
        }
        // Dropping an emptied root makes an item whose root held only managed keys compare equal
        // to one with no root at all.
        if (galletor.isEmpty()) {
            tag.remove("galletor");
        } else {
            tag.put("galletor", galletor);
        }
        return tag;
    }

    /**
     * getComponents covers the item's default components as well as its changes. Taking the union
     * of both stacks' types means a component removed in the edit reads as null on one side and
     * counts as changed.
     */
    static Set<DataComponentType<?>> changedComponents(ItemStack original, ItemStack edited) {
        Set<DataComponentType<?>> types = new HashSet<>();
        for (TypedDataComponent<?> component : original.getComponents()) {
            types.add(component.type());
        }
        for (TypedDataComponent<?> component : edited.getComponents()) {
            types.add(component.type());
        }
        Set<DataComponentType<?>> changed = new HashSet<>();
        for (DataComponentType<?> type : types) {
            if (!Objects.equals(original.get(type), edited.get(type))) {
                changed.add(type);
            }
        }
        return changed;
    }

    /**
     * Checks run in a fixed order: attribute amounts, enchantments, stored enchantments,
     * Apotheosis values, then durability. The first failure is returned.
     */
    private static ValidationResult validateCaps(ItemStack edited, Limits limits) {
        ItemAttributeModifiers modifiers = edited.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null) {
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                // The absolute value is compared, so with a cap of 100 an amount of -150 is
                // refused with the argument 150.0.
                double amount = Math.abs(entry.modifier().amount());
                if (amount > limits.maxAttributeAmount()) {
                    return ValidationResult.rejected(KEY_ATTRIBUTE_CAP, String.valueOf(amount));
                }
            }
        }

        ValidationResult enchantments = validateEnchantments(edited.get(DataComponents.ENCHANTMENTS), limits);
        if (!enchantments.ok()) {
            return enchantments;
        }
        ValidationResult stored = validateEnchantments(edited.get(DataComponents.STORED_ENCHANTMENTS), limits);
        if (!stored.ok()) {
            return stored;
        }

        // Apotheosis values are checked by the compat layer.
        String apotheosis = ApotheosisCompat.read(edited).problem();
        if (apotheosis != null) {
            return ValidationResult.rejected(KEY_APOTHEOSIS, apotheosis);
        }

        Integer maxDamage = edited.get(DataComponents.MAX_DAMAGE);
        // Only an upper bound is enforced here; an absent max_damage passes.
        if (maxDamage != null && maxDamage > limits.maxDurability()) {
            return ValidationResult.rejected(KEY_DURABILITY_CAP, String.valueOf(maxDamage));
        }

        return ValidationResult.accepted();
    }

    /**
     * A missing component passes; otherwise each level is compared, so with a cap of 255 a level
     * of 300 is refused with the argument 300.
     */
    private static ValidationResult validateEnchantments(ItemEnchantments enchantments, Limits limits) {
        if (enchantments == null) {
            return ValidationResult.accepted();
        }
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            int level = enchantments.getLevel(enchantment);
            if (level > limits.maxEnchantmentLevel()) {
                return ValidationResult.rejected(KEY_ENCHANT_CAP, String.valueOf(level));
            }
        }
        return ValidationResult.accepted();
    }
}
