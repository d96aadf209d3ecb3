// Stand-in for Minecraft's Block (the host can't be had here): a block kind with hardness, replaceability and tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float destroySpeed;
    private final boolean air;
    private final boolean replaceable;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    public Block(float destroySpeed, boolean air, boolean replaceable, Set<TagKey<Block>> tags) {
        this.destroySpeed = destroySpeed;
        this.air = air;
        this.replaceable = replaceable;
        this.tags = tags;
        // Each block here has exactly one state, made once, so every state of a block is the same
        // object; in Minecraft a block with properties has many states.
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float defaultDestroyTime() {
        return destroySpeed;
    }

    public boolean isAir() {
        return air;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean hasTag(TagKey<Block> tag) {
        return tags.contains(tag);
    }
}
