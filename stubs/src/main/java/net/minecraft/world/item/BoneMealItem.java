// Stand-in for Minecraft's BoneMealItem (the host can't be had here): bone meal grows grass on a grass block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class BoneMealItem {
    private BoneMealItem() {
    }

    /** Grows what the block at {@code pos} can grow (grass on a grass block with air above); uses one bone meal. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        if (!level.getBlockState(pos).is(Blocks.GRASS_BLOCK) || !level.getBlockState(pos.above()).isAir()) {
            return false;
        }
        if (!level.isClientSide()) {
            level.setBlockAndUpdate(pos.above(), Blocks.SHORT_GRASS.defaultBlockState());
            stack.shrink(1);
        }
        return true;
    }
}
