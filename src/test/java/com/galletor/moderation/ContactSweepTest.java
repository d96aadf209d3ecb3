/*
 * Checks that items with a revoked lineage are destroyed when a player comes into contact with
 * them: opening a chest, standing on a dropped stack, or joining with them in the inventory or
 * ender chest. The setup empties the player's first slot, stamps a fresh iron sword to give it a
 * lineage, and revokes that lineage. Each test then counts destructions through
 * DestructionLedger.tally.
 */
package com.galletor.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.editor.ItemStamp;
import com.galletor.network.Wire;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J15: a revoked item is destroyed where a player meets it (container, pickup, login) and counted. */
class ContactSweepTest extends ServerFixture {
    private ItemStack revoked;
    private String lineage;

    @BeforeEach
    void revoke() {
        // Emptying slot 0 keeps the fixture's held item out of the checks, so each test counts
        // only the copies it places.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        revoked = new ItemStack(Items.IRON_SWORD);
        ItemStamp.apply(revoked, player);
        lineage = ItemStamp.lineageOf(revoked);
        RevocationRegistry.revoke(lineage);
    }

    @Test
    void openingAContainerDestroysRevokedStacks() {
        SimpleContainer chest = new SimpleContainer(27);
        // Only the revoked copy in slot 4 goes; the stick in slot 5 shows other stacks are left
        // alone.
        chest.setItem(4, revoked.copy());
        chest.setItem(5, new ItemStack(Items.STICK));
        player.openMenu(ChestMenu.threeRows(1, player.getInventory(), chest));

        assertTrue(chest.getItem(4).isEmpty());
        assertFalse(chest.getItem(5).isEmpty());
        assertTrue(Wire.said(player, "galletor.moderation.revoked_on_contact"));
        assertEquals(1, DestructionLedger.tally(lineage).destroyed());
    }

    @Test
    void aRevokedStackOnTheGroundIsNotPickedUp() {
        // The stack is spawned at the player's feet and two ticks pass; the entity must be gone
        // and every inventory slot still empty.
        ItemEntity dropped = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), revoked.copy());
        player.level().addFreshEntity(dropped);
        start.tick(2);

        assertTrue(dropped.isRemoved());
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            assertTrue(player.getInventory().getItem(slot).isEmpty());
        }
        assertEquals(1, DestructionLedger.tally(lineage).destroyed());
    }

    @Test
    void aJoiningPlayerLosesRevokedItems() {
        // Bob is built directly and his items placed before placeNewPlayer, so the sweep happens
        // at login; both copies count, giving a tally of 2.
        ServerPlayer bob = new ServerPlayer(start.server(), start.server().overworld(), new GameProfile(UUID.randomUUID(), "Bob"));
        bob.getInventory().setItem(2, revoked.copy());
        bob.getEnderChestInventory().setItem(0, revoked.copy());
        start.server().getPlayerList().placeNewPlayer(bob);

        assertTrue(bob.getInventory().getItem(2).isEmpty());
        assertTrue(bob.getEnderChestInventory().getItem(0).isEmpty());
        assertTrue(Wire.said(bob, "galletor.moderation.revoked_yours"));
        assertEquals(2, DestructionLedger.tally(lineage).destroyed());
    }
}
