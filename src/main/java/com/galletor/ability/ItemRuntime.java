/*
 * Keeps per-stack cooldown deadlines and a counter in the "galletor" compound of the stack's
 * CUSTOM_DATA component. Reads go through galletorTag on a copied tag. Writes go through update,
 * which lets a mutator edit that compound and stores the result back on the stack. Deadlines are
 * wall-clock epoch milliseconds keyed by ability id, and a missing entry reads as 0, meaning
 * ready.
 */
package com.galletor.ability;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Cooldowns and counters an item keeps about itself.
 *
 * They live in a compound under the mod's namespace inside the stack's custom data,
 * so they move with the stack.
 */
public final class ItemRuntime {

    private static final String KEY_COOLDOWNS = "cooldowns";
    private static final String KEY_COUNTER = "counter";

    private ItemRuntime() {}

    public static long cooldownUntil(ItemStack stack, String abilityId) {
        CompoundTag root = galletorTag(stack);
        if (root == null || !root.contains(KEY_COOLDOWNS)) return 0L;
        // getLong yields 0 for an absent id, so an ability never started is always ready.
        return root.getCompound(KEY_COOLDOWNS).getLong(abilityId);
    }

    public static boolean isReady(ItemStack stack, String abilityId, long now) {
        return now >= cooldownUntil(stack, abilityId);
    }

    /** Remaining cooldown in whole seconds, rounded up so a nearly-ready ability never reads as 0. */
    public static int remainingSeconds(ItemStack stack, String abilityId, long now) {
        long until = cooldownUntil(stack, abilityId);
        if (until <= now) return 0;
        // With 1001 ms left the result is ceil(1.001) = 2; with 500 ms left it is 1.
        return (int) Math.ceil((until - now) / 1000.0);
    }

    public static void startCooldown(ItemStack stack, String abilityId, int seconds) {
        // Multiplying by 1000L keeps the product in long. The deadline uses
        // System.currentTimeMillis, so the `now` passed to isReady must come from the same clock.
        // Zero seconds makes the ability ready at once.
        long until = System.currentTimeMillis() + seconds * 1000L;
        update(stack, root -> {
            // The existing compound is reused so deadlines of other abilities on the same stack
            // survive.
            CompoundTag cooldowns = root.contains(KEY_COOLDOWNS)
                    ? root.getCompound(KEY_COOLDOWNS) : new CompoundTag();
            cooldowns.putLong(abilityId, until);
            root.put(KEY_COOLDOWNS, cooldowns);
        });
    }

    public static int counter(ItemStack stack) {
        CompoundTag root = galletorTag(stack);
        return root == null ? 0 : root.getInt(KEY_COUNTER);
    }

    public static void incrementCounter(ItemStack stack) {
        // A missing counter reads as 0, so the first increment stores 1.
        update(stack, root -> root.putInt(KEY_COUNTER, root.getInt(KEY_COUNTER) + 1));
    }

    private static CompoundTag galletorTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        // copyTag gives a copy, so reads cannot alter the stored component.
        CompoundTag tag = data.copyTag();
        return tag.contains("galletor") ? tag.getCompound("galletor") : null;
    }

    private static void update(ItemStack stack, Consumer<CompoundTag> mutator) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains("galletor")
                    ? tag.getCompound("galletor") : new CompoundTag();
            mutator.accept(root);
            tag.put("galletor", root);
        });
    }
}
