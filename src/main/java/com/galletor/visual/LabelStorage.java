package com.galletor.visual;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes a stack's {@link ItemLabel}.
 *
 * A label is stored under {@code "galletor"} in the item's custom data.
 * A label that says nothing is removed rather than stored as an empty
 * record.
 */
public final class LabelStorage {

    public static final String KEY_LABEL = "label";

    private LabelStorage() {
    }

    /** The item's label, or {@code null} when it has none. */
    public static ItemLabel read(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains("galletor")) {
            return null;
        }
        CompoundTag root = data.copyTag().getCompound("galletor");
        return root.contains(KEY_LABEL) ? ItemLabel.fromTag(root.getCompound(KEY_LABEL)) : null;
    }

    /**
     * Store a label on a stack.  Passing {@code null}, or a label that
     * says nothing, strips any existing one.
     */
    public static void write(ItemStack stack, ItemLabel label) {
        if ((label == null || !label.speaks()) && stack.get(DataComponents.CUSTOM_DATA) == null) {
            return;
        }

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains("galletor")
                    ? tag.getCompound("galletor") : new CompoundTag();

            if (label == null || !label.speaks()) {
                root.remove(KEY_LABEL);
            } else {
                root.put(KEY_LABEL, label.toTag());
            }

            if (root.isEmpty()) {
                tag.remove("galletor");
            } else {
                tag.put("galletor", root);
            }
        });
    }
}
