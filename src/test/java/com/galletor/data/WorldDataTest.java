package com.galletor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.library.ItemLibrary;
import com.galletor.log.EditJournal;
import com.galletor.moderation.DestructionLedger;
import com.galletor.moderation.RevocationRegistry;
import com.galletor.network.LibraryPayloads;
import com.galletor.network.ModerationPayload;

import host.Start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the world's galletor files (library, journal, revocations, destruction ledger) are written on the periodic save and on stop, and read back on the next start. */
class WorldDataTest {
    @TempDir
    Path world;

    private static String save(Start start, String argument) {
        PacketDistributor.sendToServer(new LibraryPayloads.Act("", LibraryPayloads.Act.Action.SAVE, argument));
        start.tick(1);
        return ItemLibrary.ids().get(ItemLibrary.ids().size() - 1);
    }

    @Test
    void libraryJournalAndRevocationsSurviveARestart() throws Exception {
        Start start = Start.boot();
        start.startServer(world);
        ServerPlayer alex = start.login("Alex", 4, "minecraft:diamond_sword");
        String first = save(start, "Dawn||");
        start.tick(600);                                   // the periodic save comes round once in 600 ticks
        assertTrue(Files.readString(world.resolve("galletor-library.json")).contains("Dawn"));

        String second = save(start, "Dusk||");
        assertEquals(1, start.command(alex, "/galletor give Alex " + first));
        PacketDistributor.sendToServer(new ModerationPayload(first, "", ModerationPayload.Action.REVOKE));
        start.tick(1);                                     // the handed-out copy is taken and counted
        start.stop();                                      // the rest is saved on stop

        start.startServer(world);
        try {
            assertEquals(List.of(first, second), ItemLibrary.ids());
            assertEquals(1, EditJournal.size());
            assertTrue(Files.exists(world.resolve("galletor-journal.json")));
            assertTrue(RevocationRegistry.isRevoked(first));
            assertEquals(1, DestructionLedger.tally(first).destroyed());
        } finally {
            start.stop();
        }
    }
}
