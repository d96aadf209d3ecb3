// Stand-in for datafixerupper's DynamicOps (not served here): a serial form the stand-in's codecs reach through NBT.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface DynamicOps<T> {
    T fromTag(Tag tag);

    Tag toTag(T value);
}
