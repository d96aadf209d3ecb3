package com.galletor.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.editor.ItemStamp;
import com.galletor.log.EditJournal;
import com.galletor.network.ModerationPayload;
import com.galletor.network.Wire;

import host.Start;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14: staff locate, revoke, restore and copy an authored item through the moderation payload. */
class ModerationTest {
    @TempDir
    Path world;

    private Start start;
    private ServerPlayer alex;
    private ServerPlayer bob;
    private String lineage;
    private String editId;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        alex = start.login("Alex", 4, "minecraft:diamond_sword");
        bob = start.login("Bob", 0, null);
        ItemStack sword = alex.getMainHandItem();
        editId = ItemStamp.apply(sword, alex).toString();
        EditJournal.record(alex, sword, java.util.UUID.fromString(editId));
        lineage = ItemStamp.lineageOf(sword);
        bob.getInventory().setItem(3, sword.copy());
        bob.getEnderChestInventory().setItem(5, sword.copy());
    }

    @AfterEach
    void down() {
        start.stop();
    }

    private void send(ModerationPayload.Action action, String key, String snapshot) {
        PacketDistributor.sendToServer(new ModerationPayload(key, snapshot, action));
        start.tick(1);
    }

    @Test
    void locateFindsOnlineCopiesAndRevokeDestroysThem() {
        send(ModerationPayload.Action.LOCATE, lineage, "");
        assertTrue(Wire.said(alex, "galletor.moderation.found", 3));
        assertTrue(Wire.said(alex, "galletor.moderation.at_slot", "Bob", 3));
        assertTrue(Wire.said(alex, "galletor.moderation.at_ender", "Bob", 5));

        // A second sweep inside the throttle window is refused.
        send(ModerationPayload.Action.REVOKE, lineage, "");
        assertTrue(Wire.said(alex, "galletor.moderation.too_fast"));
        assertFalse(RevocationRegistry.isRevoked(lineage));

        ModerationHandler.clear();
        send(ModerationPayload.Action.REVOKE, lineage, "");
        assertTrue(Wire.said(alex, "galletor.moderation.revoke_done", 3));
        assertTrue(RevocationRegistry.isRevoked(lineage));
        assertTrue(bob.getInventory().getItem(3).isEmpty());
        assertTrue(bob.getEnderChestInventory().getItem(5).isEmpty());
        assertTrue(alex.getMainHandItem().isEmpty());
        assertEquals(3, DestructionLedger.tally(lineage).destroyed());
        assertTrue(Wire.said(alex, "galletor.moderation.tally_open", 3));

        send(ModerationPayload.Action.RESTORE, lineage, "");
        assertTrue(Wire.said(alex, "galletor.moderation.restore_done"));
        assertFalse(RevocationRegistry.isRevoked(lineage));
        assertNull(DestructionLedger.tally(lineage));
    }

    @Test
    void copyHandsOverTheJournalSnapshot() {
        alex.getInventory().setItem(0, ItemStack.EMPTY);
        send(ModerationPayload.Action.COPY, lineage, editId);
        assertTrue(Wire.said(alex, "galletor.moderation.copy_done"));
        assertEquals(editId, ItemStamp.read(alex.getInventory().getItem(0)).getString(ItemStamp.KEY_EDIT_ID));

        send(ModerationPayload.Action.COPY, lineage, "no-such-edit");
        assertTrue(Wire.said(alex, "galletor.moderation.no_snapshot"));
    }
}
