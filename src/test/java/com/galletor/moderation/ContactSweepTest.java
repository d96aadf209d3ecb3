package com.galletor.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.editor.ItemStamp;
import com.galletor.network.Wire;
import com.mojang.authlib.GameProfile;

import host.Start;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15: a revoked item is destroyed where a player meets it (container, pickup, login) and counted. */
class ContactSweepTest {
    @TempDir
    Path world;

    private Start start;
    private ServerPlayer alex;
    private ItemStack revoked;
    private String lineage;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        alex = start.login("Alex", 4, null);
        revoked = new ItemStack(Items.IRON_SWORD);
        ItemStamp.apply(revoked, alex);
        lineage = ItemStamp.lineageOf(revoked);
        RevocationRegistry.revoke(lineage);
    }

    @AfterEach
    void down() {
        start.stop();
    }

    @Test
    void openingAContainerDestroysRevokedStacks() {
        SimpleContainer chest = new SimpleContainer(27);
        chest.setItem(4, revoked.copy());
        chest.setItem(5, new ItemStack(Items.STICK));
        alex.openMenu(ChestMenu.threeRows(1, alex.getInventory(), chest));

        assertTrue(chest.getItem(4).isEmpty());
        assertFalse(chest.getItem(5).isEmpty());
        assertTrue(Wire.said(alex, "galletor.moderation.revoked_on_contact"));
        assertEquals(1, DestructionLedger.tally(lineage).destroyed());
    }

    @Test
    void aRevokedStackOnTheGroundIsNotPickedUp() {
        ItemEntity dropped = new ItemEntity(alex.level(), alex.getX(), alex.getY(), alex.getZ(), revoked.copy());
        alex.level().addFreshEntity(dropped);
        start.tick(2);

        assertTrue(dropped.isRemoved());
        for (int slot = 0; slot < alex.getInventory().getContainerSize(); slot++) {
            assertTrue(alex.getInventory().getItem(slot).isEmpty());
        }
        assertEquals(1, DestructionLedger.tally(lineage).destroyed());
    }

    @Test
    void aJoiningPlayerLosesRevokedItems() {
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
