// Stand-in for Minecraft's NbtOps (the host can't be had here): NBT as the serial form of codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag fromTag(Tag tag) {
        return tag;
    }

    @Override
    public Tag toTag(Tag value) {
        return value;
    }
}
