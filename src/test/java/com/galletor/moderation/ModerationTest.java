/*
 * Drives the moderation payload for one stamped item. The setup stamps and journals the fixture
 * player's held sword, then gives Bob copies in inventory slot 3 and ender chest slot 5, making
 * three copies online. send() posts a ModerationPayload and ticks once. The tests check locating,
 * a throttled and then cleared revocation, restoring, and copying from a journaled snapshot.
 */
package com.galletor.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.editor.ItemStamp;
import com.galletor.log.EditJournal;
import com.galletor.network.ModerationPayload;
import com.galletor.network.Wire;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J14: staff locate, revoke, restore and copy an authored item through the moderation payload. */
class ModerationTest extends ServerFixture {
    private ServerPlayer bob;
    private String lineage;
    private String editId;

    @BeforeEach
    void copies() {
        bob = start.login("Bob", 0, null);
        ItemStack sword = player.getMainHandItem();
        // The edit id is kept as a string, the form COPY receives it in, and parsed back to a UUID
        // for the journal record.
        editId = ItemStamp.apply(sword, player).toString();
        EditJournal.record(player, sword, java.util.UUID.fromString(editId));
        lineage = ItemStamp.lineageOf(sword);
        bob.getInventory().setItem(3, sword.copy());
        bob.getEnderChestInventory().setItem(5, sword.copy());
    }

    private void send(ModerationPayload.Action action, String key, String snapshot) {
        PacketDistributor.sendToServer(new ModerationPayload(key, snapshot, action));
        start.tick(1);
    }

    @Test
    void locateFindsOnlineCopiesAndRevokeDestroysThem() {
        // LOCATE reports all three copies and where Bob holds his two.
        send(ModerationPayload.Action.LOCATE, lineage, "");
        assertTrue(Wire.said(player, "galletor.moderation.found", 3));
        assertTrue(Wire.said(player, "galletor.moderation.at_slot", "Bob", 3));
        assertTrue(Wire.said(player, "galletor.moderation.at_ender", "Bob", 5));

        // A second sweep inside the throttle window is refused.
        send(ModerationPayload.Action.REVOKE, lineage, "");
        assertTrue(Wire.said(player, "galletor.moderation.too_fast"));
        assertFalse(RevocationRegistry.isRevoked(lineage));

        // clear() resets the throttle so this REVOKE runs: all three copies are destroyed, the
        // lineage is marked revoked, and the tally reads 3.
        ModerationHandler.clear();
        send(ModerationPayload.Action.REVOKE, lineage, "");
        assertTrue(Wire.said(player, "galletor.moderation.revoke_done", 3));
        assertTrue(RevocationRegistry.isRevoked(lineage));
        assertTrue(bob.getInventory().getItem(3).isEmpty());
        assertTrue(bob.getEnderChestInventory().getItem(5).isEmpty());
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(3, DestructionLedger.tally(lineage).destroyed());
        assertTrue(Wire.said(player, "galletor.moderation.tally_open", 3));

        // RESTORE lifts the revocation and drops the tally, so tally then returns null.
        send(ModerationPayload.Action.RESTORE, lineage, "");
        assertTrue(Wire.said(player, "galletor.moderation.restore_done"));
        assertFalse(RevocationRegistry.isRevoked(lineage));
        assertNull(DestructionLedger.tally(lineage));
    }

    @Test
    void copyHandsOverTheJournalSnapshot() {
        // Emptying slot 0 gives the copy a place to land, and its stamp carries the requested edit
        // id.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        send(ModerationPayload.Action.COPY, lineage, editId);
        assertTrue(Wire.said(player, "galletor.moderation.copy_done"));
        assertEquals(editId, ItemStamp.read(player.getInventory().getItem(0)).getString(ItemStamp.KEY_EDIT_ID));

        // An id with no journal snapshot is refused with no_snapshot.
        send(ModerationPayload.Action.COPY, lineage, "no-such-edit");
        assertTrue(Wire.said(player, "galletor.moderation.no_snapshot"));
    }
}
