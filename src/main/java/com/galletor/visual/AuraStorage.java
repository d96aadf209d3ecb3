/*
 * Keeps an item's aura as a compound under the key aura, inside a galletor compound of the stack's
 * CUSTOM_DATA component. read works on a copy of that data and returns null when nothing is
 * stored. write stores the aura when it is present and visible, otherwise removes it, and drops
 * the galletor compound once it is empty.
 */
package com.galletor.visual;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes the aura tag under the galletor compound of the item's custom data.
 */
public final class AuraStorage {
    public static final String KEY_AURA = "aura";

    private AuraStorage() {}

    public static Aura read(ItemStack stack) {
        CompoundTag data = galletorTag(stack);
        if (data == null || !data.contains(KEY_AURA)) {
            return null;
        }
        return Aura.fromTag(data.getCompound(KEY_AURA));
    }

    public static void write(ItemStack stack, Aura aura) {
        // Returns early when there is nothing to store and no custom data yet, so clearing an aura
        // never creates an empty component.
        if ((aura == null || !aura.visible()) && stack.get(DataComponents.CUSTOM_DATA) == null) {
            return;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag data = tag.contains("galletor")
                    ? tag.getCompound("galletor") : new CompoundTag();
            if (aura != null && aura.visible()) {
                data.put(KEY_AURA, aura.toTag());
            } else {
                data.remove(KEY_AURA);
            }
            // Removing an empty compound keeps mayHaveAura from answering true for an item with no
            // aura.
            if (data.isEmpty()) {
                tag.remove("galletor");
            } else {
                tag.put("galletor", data);
            }
        });
    }

    public static boolean mayHaveAura(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        // Only checks for the galletor compound, not the aura key, so true means an aura may be
        // stored and read can still return null.
        return custom != null && custom.contains("galletor");
    }

    private static CompoundTag galletorTag(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            return null;
        }
        CompoundTag root = custom.copyTag();
        return root.contains("galletor") ? root.getCompound("galletor") : null;
    }
}
