package com.galletor.rule;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Item rule flags (soulbound, expiry, owner-lock) stored inside the Galletor CUSTOM_DATA
 * block under {@code rules}.
 **/
public final class ItemRules {

    private ItemRules() {
    }

    private static final String ROOT = "rules";
    private static final String KEY_SOULBOUND = "soulbound";
    private static final String KEY_EXPIRE_HOURS = "expire_hours";
    private static final String KEY_OWNER_LOCK = "owner_lock";
    private static final String KEY_OWNER = "owner";

    public static boolean soulbound(ItemStack stack) {
        CompoundTag rules = rules(stack);
        return rules != null && rules.getBoolean(KEY_SOULBOUND);
    }

    public static void soulbound(ItemStack stack, boolean value) {
        update(stack, rules -> {
            if (value) rules.putBoolean(KEY_SOULBOUND, true);
            else rules.remove(KEY_SOULBOUND);
        });
    }

    public static int expireHours(ItemStack stack) {
        CompoundTag rules = rules(stack);
        return rules == null ? 0 : rules.getInt(KEY_EXPIRE_HOURS);
    }

    public static void expireHours(ItemStack stack, int hours) {
        update(stack, rules -> {
            if (hours > 0) rules.putInt(KEY_EXPIRE_HOURS, hours);
            else rules.remove(KEY_EXPIRE_HOURS);
        });
    }

    public static boolean ownerLock(ItemStack stack) {
        CompoundTag rules = rules(stack);
        return rules != null && rules.getBoolean(KEY_OWNER_LOCK);
    }

    /** Enables/disables the lock; disabling clears the bound owner too. */
    public static void ownerLock(ItemStack stack, boolean value) {
        update(stack, rules -> {
            if (value) {
                rules.putBoolean(KEY_OWNER_LOCK, true);
            } else {
                rules.remove(KEY_OWNER_LOCK);
                rules.remove(KEY_OWNER);
            }
        });
    }

    /** The bound owner's UUID string, {@code ""} when unbound. */
    public static String owner(ItemStack stack) {
        CompoundTag rules = rules(stack);
        return rules == null ? "" : rules.getString(KEY_OWNER);
    }

    /** Binds the stack to {@code owner}. */
    public static void bindOwner(ItemStack stack, UUID owner) {
        update(stack, rules -> rules.putString(KEY_OWNER, owner.toString()));
    }

    /** True when the stack could carry rules at all (cheap guard before deserializing). */
    public static boolean mayHaveRules(ItemStack stack) {
        if (stack.isEmpty()) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains("galletor");
    }

    private static CompoundTag rules(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        if (!tag.contains("galletor")) return null;
        CompoundTag root = tag.getCompound("galletor");
        return root.contains(ROOT) ? root.getCompound(ROOT) : null;
    }

    /**
     * Mutates the rules block, creating the Galletor root / rules containers as needed
     * and pruning empty keys so the component stays clean when no rule is set.
     */
    private static void update(ItemStack stack, Consumer<CompoundTag> mutator) {
        if (stack.get(DataComponents.CUSTOM_DATA) == null) {
            CompoundTag probe = new CompoundTag();
            mutator.accept(probe);
            if (probe.isEmpty()) return;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains("galletor")
                    ? tag.getCompound("galletor") : new CompoundTag();
            CompoundTag rules = root.contains(ROOT) ? root.getCompound(ROOT) : new CompoundTag();
            mutator.accept(rules);
            if (rules.isEmpty()) {
                root.remove(ROOT);
            } else {
                root.put(ROOT, rules);
            }
            tag.put("galletor", root);
        });
    }
}
