// Stand-in for Minecraft's ServerPlayerGameMode (the host can't be had here): a player's game mode, block breaking and item use, with their events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType type) {
        gameType = type;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    /** Posts BlockEvent.BreakEvent (cancelled: the block stays), then breaks the block, dropping it outside creative. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        return level.destroyBlock(pos, !isCreative(), player);
    }

    /** Posts PlayerInteractEvent.RightClickItem for the hand's item; the plain items here do nothing more on use. */
    public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(user, hand)).isCanceled()) {
            return InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }
}
