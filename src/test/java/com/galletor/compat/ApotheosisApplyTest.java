/*
 * Loads Apotheosis, opens an edit session on the held item directly, and sends two edits through
 * the same network payload a client sends. An edit with more sockets than the gear limit comes
 * back refused with its reason, leaving the held item unchanged and the session open. An edit
 * within the limits then applies, and its rarity, sockets and affixes read back as sent. Mods are
 * unloaded after each test so later tests find Apotheosis absent.
 */
package com.galletor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.Galletor;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;
import com.galletor.editor.EditSession;
import com.galletor.network.ApplyEditPayload;
import com.galletor.network.EditResultPayload;
import com.galletor.network.Wire;
import com.galletor.permission.PermissionService;

import dev.shadowsoffire.apotheosis.Apoth;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J11/J38: an edit whose Apotheosis gear Apotheosis would refuse is refused on apply; the same edit within its limits goes in. */
class ApotheosisApplyTest extends ServerFixture {
    @AfterEach
    void unload() {
        Mods.unload();
    }

    @Test
    void gearOverApotheosisLimitsIsRefusedAndTheSessionStaysOpen() {
        Mods.load("apotheosis");
        // The session is opened for the selected slot with the player's own editing nodes.
        EditSession session = Galletor.sessions().open(player, player.getInventory().selected, player.getMainHandItem(),
                PermissionService.grantedEditingNodes(player));

        // The editor keeps sockets within 0 to 8; a client that does not still meets the server's check.
        ItemStack overSocketed = player.getMainHandItem().copy();
        overSocketed.set(Apoth.Components.SOCKETS, 9);
        PacketDistributor.sendToServer(new ApplyEditPayload(session.id(), overSocketed));
        // The checks below run only after ticking, once the sent payload has been handled.
        start.tick(2);

        EditResultPayload refusal = Wire.last(player, EditResultPayload.class);
        assertFalse(refusal.success());
        assertEquals("galletor.reject.apotheosis", refusal.messageKey());
        // The detail names both the refused count and the limit it exceeded.
        assertEquals("sockets 9 over the limit of " + ApotheosisGear.MAX_SOCKETS, refusal.detail());
        // Reading -1 sockets shows the refused value of 9 never reached the held item.
        assertEquals(-1, ApotheosisCompat.read(player.getMainHandItem()).sockets());
        // A refused edit keeps the session, so the same session id is reused for the second edit.
        assertTrue(Galletor.sessions().find(player.getUUID(), session.id()).isPresent());

        ItemStack fitting = player.getMainHandItem().copy();
        // 4 sockets is within MAX_SOCKETS, which 9 exceeds.
        ApotheosisCompat.apply(fitting, new ApotheosisGear("apotheosis:epic", 4, Map.of("apotheosis:melee/sharp", 0.75F)));
        PacketDistributor.sendToServer(new ApplyEditPayload(session.id(), fitting));
        start.tick(2);

        assertTrue(Wire.last(player, EditResultPayload.class).success());
        ApotheosisGear applied = ApotheosisCompat.read(player.getMainHandItem());
        assertEquals("apotheosis:epic", applied.rarity());
        assertEquals(4, applied.sockets());
        assertEquals(Map.of("apotheosis:melee/sharp", 0.75F), applied.affixes());
    }
}
