package com.galletor.ability;

import com.galletor.Galletor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes an item's abilities inside {@link DataComponents#CUSTOM_DATA}.
 *
 * <p>Everything lives under a single {@code galletor} compound. The reader
 * tolerates the whole tag being absent and skips any ability whose trigger or
 * shape no longer exists.
 */
public final class AbilityStorage {

    public static final String KEY_ABILITIES = "abilities";

    private AbilityStorage() {}

    /** Reads every ability on a stack. Never null; empty when there are none. */
    public static List<Ability> read(ItemStack stack) {
        List<Ability> abilities = new ArrayList<>();
        CompoundTag root = galletorTag(stack);
        if (root == null || !root.contains(KEY_ABILITIES)) return abilities;

        ListTag list = root.getList(KEY_ABILITIES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Ability ability = Ability.fromTag(list.getCompound(i));
            if (ability != null) abilities.add(ability);
        }
        return abilities;
    }

    /** Replaces a stack's abilities. An empty list removes the key entirely. */
    public static void write(ItemStack stack, List<Ability> abilities) {
        if (abilities.isEmpty() && stack.get(DataComponents.CUSTOM_DATA) == null) return;

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains(Galletor.MOD_ID)
                    ? tag.getCompound(Galletor.MOD_ID) : new CompoundTag();
            if (abilities.isEmpty()) {
                root.remove(KEY_ABILITIES);
            } else {
                ListTag list = new ListTag();
                for (Ability ability : abilities) list.add(ability.toTag());
                root.put(KEY_ABILITIES, list);
            }
            if (root.isEmpty()) {
                tag.remove(Galletor.MOD_ID);
            } else {
                tag.put(Galletor.MOD_ID, root);
            }
        });
    }

    /** An ability paired with its index in the stack's full ability list. */
    public record Slotted(Ability ability, int slot) {}

    /**
     * The abilities on a stack that fire for a trigger, each paired with its slot
     * index in the full list.
     */
    public static List<Slotted> forTrigger(ItemStack stack, Trigger trigger) {
        List<Slotted> matching = new ArrayList<>();
        List<Ability> all = read(stack);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).trigger() == trigger) matching.add(new Slotted(all.get(i), i));
        }
        return matching;
    }

    /**
     * A cheap pre-check for hot event handlers: does this stack carry the
     * {@code galletor} tag at all. Full parsing only happens past this gate.
     */
    public static boolean mayHaveAbilities(ItemStack stack) {
        if (stack.isEmpty()) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(Galletor.MOD_ID);
    }

    private static CompoundTag galletorTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        return tag.contains(Galletor.MOD_ID) ? tag.getCompound(Galletor.MOD_ID) : null;
    }
}
