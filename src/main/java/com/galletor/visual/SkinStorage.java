package com.galletor.visual;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes an item's imprinted {@link ItemSkin}.
 *
 * The skin lives under the mod's own key in the item's custom data.
 */
public final class SkinStorage {

    public static final String KEY_SKIN = "skin";

    private SkinStorage() {
    }

    /** The stack's imprinted skin, or {@code null} when it has none. */
    public static ItemSkin read(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains("galletor")) {
            return null;
        }
        CompoundTag root = data.getUnsafe().getCompound("galletor");
        return root.contains(KEY_SKIN) ? ItemSkin.byId(root.getString(KEY_SKIN)) : null;
    }

    /** Imprint (or, with {@code null}, erase) the skin on a stack. */
    public static void write(ItemStack stack, ItemSkin skin) {
        if (skin == null && stack.get(DataComponents.CUSTOM_DATA) == null) {
            return;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag root = tag.contains("galletor")
                    ? tag.getCompound("galletor") : new CompoundTag();
            if (skin == null) {
                root.remove(KEY_SKIN);
            } else {
                root.putString(KEY_SKIN, skin.id());
            }
            if (root.isEmpty()) {
                tag.remove("galletor");
            } else {
                tag.put("galletor", root);
            }
        });
    }
}
