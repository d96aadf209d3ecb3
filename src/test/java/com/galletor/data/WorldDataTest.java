/*
 * Exercises the four world files across a stop and restart. The first case saves two library
 * entries, hands one out and revokes it. It then restarts the server on the same world folder and
 * reads back the library ids, journal size, revocation and destroyed count. The second case fills
 * each file with truncated JSON and runs the same actions. On stop, every file must still hold the
 * broken text unchanged.
 */
package com.galletor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.library.ItemLibrary;
import com.galletor.log.EditJournal;
import com.galletor.moderation.DestructionLedger;
import com.galletor.moderation.RevocationRegistry;
import com.galletor.network.ModerationPayload;

import java.nio.file.Files;
import java.util.List;

import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J2: the world's galletor files (library, journal, revocations, destruction ledger) are written on the periodic save and on stop, and read back on the next start. */
class WorldDataTest extends ServerFixture {
    @Test
    void libraryJournalAndRevocationsSurviveARestart() throws Exception {
        String first = saveHeld("Dawn");
        start.tick(600);                                   // the periodic save comes round once in 600 ticks
        assertTrue(Files.readString(world.resolve("galletor-library.json")).contains("Dawn"));

        // Saved after the periodic save has run, so it can only reach disk through the save on
        // stop.
        String second = saveHeld("Dusk");
        assertEquals(1, start.command(player, "/galletor give Alex " + first));
        PacketDistributor.sendToServer(new ModerationPayload(first, "", ModerationPayload.Action.REVOKE));
        start.tick(1);                                     // the handed-out copy is taken and counted
        start.stop();                                      // the rest is saved on stop

        // Restarting on the same folder reads the saved files back.
        start.startServer(world);
        // Ids come back in the order they were saved.
        assertEquals(List.of(first, second), ItemLibrary.ids());
        // The one handout gives one journal entry.
        assertEquals(1, EditJournal.size());
        assertTrue(Files.exists(world.resolve("galletor-journal.json")));
        assertTrue(RevocationRegistry.isRevoked(first));
        assertEquals(1, DestructionLedger.tally(first).destroyed());
    }

    @Test
    void aFileThatCannotBeReadIsNotSavedOver() throws Exception {
        // All four files are covered, so each store's read failure is tested.
        List<String> files = List.of("galletor-library.json", "galletor-revoked.json", "galletor-journal.json", "galletor-destroyed.json");
        for (String file : files) {
            // The same unfinished JSON goes into each file, which the reader cannot parse.
            Files.writeString(world.resolve(file), "[{\"cut\": ");
        }
        start.startServer(world);
        // A new login is needed on the server just started.
        player = start.login("Alex", 4, "minecraft:diamond_sword");
        String id = saveHeld("Dawn");
        start.command(player, "/galletor give Alex " + id);
        PacketDistributor.sendToServer(new ModerationPayload(id, "", ModerationPayload.Action.REVOKE));
        start.tick(1);
        start.stop();
        for (String file : files) {
            // Each file keeps its unreadable text after the save on stop, so what this run added
            // does not replace data that could not be read.
            assertEquals("[{\"cut\": ", Files.readString(world.resolve(file)), file);
        }
    }
}
