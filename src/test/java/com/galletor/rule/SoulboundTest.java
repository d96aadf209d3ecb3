/*
 * Marks the held item soulbound, puts three dirt in slot 5 and kills the player with 1000 magic
 * damage. Only the dirt may drop within three blocks of the body. After respawn, slot 0 must hold
 * the diamond sword, still marked soulbound.
 */
package com.galletor.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J17: a soulbound item stays out of the death drops and is handed back on respawn. */
class SoulboundTest extends ServerFixture {
    @Test
    void soulboundItemIsKeptThroughDeathWhileAPlainOneDrops() {
        ItemRules.soulbound(player.getMainHandItem(), true);
        player.getInventory().setItem(5, new ItemStack(Items.DIRT, 3));

        // 1000 damage is far above a player's 20 health, so this one hit kills.
        player.hurt(player.level().damageSources().magic(), 1000f);

        List<Item> dropped = player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3))
                .stream().map(drop -> drop.getItem().getItem()).toList();
        assertEquals(List.of(Items.DIRT), dropped);

        ServerPlayer respawned = start.server().getPlayerList().respawn(player);
        ItemStack back = respawned.getInventory().getItem(0);
        assertTrue(back.is(Items.DIAMOND_SWORD));
        assertTrue(ItemRules.soulbound(back));
    }
}
