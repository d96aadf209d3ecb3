/*
 * Runs /galletor edit as the fixture's player, whose held stack matches a plain diamond sword. It
 * checks both the client screen that opens and the payload carrying the session id, stack and
 * granted nodes. A second case sends the command from a player with an empty hand and from the
 * console, and each must return 0.
 */
package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.Galletor;
import com.galletor.network.OpenEditorPayload;
import com.galletor.permission.PermissionNodes;
import com.galletor.permission.PermissionTest;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J5: /galletor edit opens a session on the held item and the editor on the client; it refuses what it must. */
class EditCommandTest extends CommandFixture {
    @Test
    void editOpensASessionAndTheEditor() {
        // The command must return 1, and the screen list holds only what opened while it ran.
        List<String> opened = screensOpenedBy(() -> assertEquals(1, start.command(player, "/galletor edit")));
        assertEquals(List.of("com.galletor.client.gui.EditorScreen"), opened);

        OpenEditorPayload open = assertInstanceOf(OpenEditorPayload.class, start.received(player).get(0));
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND_SWORD), open.stack()));
        // The list is compared as is, so the granted nodes must arrive in exactly this order.
        assertEquals(List.of(PermissionNodes.APPEARANCE, PermissionNodes.STATS, PermissionNodes.COMPONENTS,
                PermissionNodes.ABILITIES, PermissionNodes.VISUALS, PermissionNodes.LIBRARY, PermissionNodes.APOTHEOSIS,
                PermissionNodes.NBT), open.grantedNodes());
        assertTrue(Galletor.sessions().find(player.getUUID(), open.sessionId()).isPresent());
    }

    @Test
    void emptyHandAndConsoleAreRefused() {
        // Logged in with an empty item string, so nothing is held.
        ServerPlayer empty = start.login("Bob", 4, "");
        assertEquals(0, start.command(empty, "/galletor edit"));
        assertEquals(List.of(text("galletor.command.empty_hand")), chat(empty));
        // The console has no chat log, so its refusal is read from the server log captured while
        // the command runs.
        assertTrue(PermissionTest.serverLog(() -> assertEquals(0, start.console("/galletor edit")))
                .contains(text("galletor.command.players_only")));
        // No payload reaches the refused player, so no editor opens.
        assertEquals(List.of(), start.received(empty));
    }
}
