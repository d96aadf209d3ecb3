/*
 * Checks the library command with the library feature on and off. With it on, the screen opens and
 * the first page lists the one saved id. With it off, both library and give return 0, open nothing
 * and hand nothing over, and each tells the player the library is disabled. The config value is
 * global, so it is put back in a finally block.
 */
package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.config.GalletorConfig;
import com.galletor.network.LibraryPayloads;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J9, J10: /galletor library opens the library screen and sends its first page; off (features.library), both commands refuse. */
class LibraryCommandTest extends CommandFixture {
    @Test
    void libraryOpensTheScreenWithItsFirstPage() {
        String id = saveHeld("Dawn");
        int before = start.received(player).size();
        assertEquals(List.of("com.galletor.client.gui.LibraryScreen"),
                screensOpenedBy(() -> assertEquals(1, start.command(player, "/galletor library"))));
        List<CustomPacketPayload> sent = start.received(player).subList(before, start.received(player).size());
        assertInstanceOf(LibraryPayloads.Open.class, sent.get(0));
        LibraryPayloads.Page page = assertInstanceOf(LibraryPayloads.Page.class, sent.get(1));
        assertEquals(1, page.total());
        // Entries are compared by id only, in page order.
        assertEquals(List.of(id), page.entries().stream().map(e -> e.id()).toList());
    }

    @Test
    void libraryAndGiveAreRefusedWhileTheLibraryIsOff() {
        String id = saveHeld("Dawn");
        ServerPlayer bob = start.login("Bob", 0, "");
        // The flag is switched off after saving, so the entry exists and a refusal can only come
        // from the switch.
        GalletorConfig.INSTANCE.libraryEnabled.set(false);
        try {
            assertEquals(List.of(), screensOpenedBy(() -> assertEquals(0, start.command(player, "/galletor library"))));
            assertEquals(0, start.command(player, "/galletor give Bob " + id));
        } finally {
            // Restored before the assertions below, so a failing check cannot leave the library
            // off for later tests.
            GalletorConfig.INSTANCE.libraryEnabled.set(true);
        }
        // The refused give leaves Bob's first slot empty.
        assertTrue(bob.getInventory().getItem(0).isEmpty());
        String off = text("galletor.library.disabled");
        // The last two chat lines are the same disabled message, one for each refused command.
        assertEquals(List.of(off, off), chat(player).subList(chat(player).size() - 2, chat(player).size()));
    }
}
