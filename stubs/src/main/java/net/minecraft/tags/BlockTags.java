// Stand-in for Minecraft's BlockTags (the host can't be had here): the block tags the code asks about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL =
            TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/shovel"));

    private BlockTags() {
    }
}
