package com.galletor.editor;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Attribution recorded inside an edited item, under {@code galletor} in its custom_data.

 <p>Attribution is stored by name AND UUID: the name is what a human reads, the UUID is what
 survives a rename. */
public final class ItemStamp {

    private ItemStamp() {}

    public static final String ROOT = "galletor";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_AUTHOR_ID = "author_id";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_EDIT_ID = "edit_id";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_LINEAGE = "lineage";
    public static final String KEY_LIBRARY = "library";
    public static final String KEY_EDITION = "edition";
    public static final String KEY_EDITION_OF = "edition_of";
    public static final String KEY_OCCASION = "occasion";

    /** Stamps an edit and returns the per-edit id. The lineage is written only once, so an item
     edited several times still names one origin. */
    public static UUID apply(ItemStack stack, ServerPlayer author) {
        UUID editId = UUID.randomUUID();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            CompoundTag stamp = root.contains(ROOT) ? root.getCompound(ROOT) : new CompoundTag();
            stamp.putString(KEY_AUTHOR, author.getGameProfile().getName());
            stamp.putString(KEY_AUTHOR_ID, author.getUUID().toString());
            stamp.putLong(KEY_TIMESTAMP, System.currentTimeMillis());
            stamp.putString(KEY_EDIT_ID, editId.toString());
            if (!stamp.contains(KEY_LINEAGE)) {
                stamp.putString(KEY_LINEAGE, UUID.randomUUID().toString());
            }
            root.put(ROOT, stamp);
        });
        return editId;
    }

    /** Records the given owner on the item, replacing any previous one. */
    public static void bindOwner(ItemStack stack, UUID owner) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            CompoundTag stamp = root.contains(ROOT) ? root.getCompound(ROOT) : new CompoundTag();
            stamp.putString(KEY_OWNER, owner.toString());
            root.put(ROOT, stamp);
        });
    }

    /** The lineage id of a stack, or empty if it has no stamp. */
    public static String lineageOf(ItemStack stack) {
        CompoundTag stamp = read(stack);
        return stamp == null ? "" : stamp.getString(KEY_LINEAGE);
    }

    /** Reads a copy of a stack's stamp, or {@code null} if it has none. */
    public static CompoundTag read(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        return tag.contains(ROOT) ? tag.getCompound(ROOT) : null;
    }
}
