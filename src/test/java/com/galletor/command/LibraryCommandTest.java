package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.galletor.network.LibraryPayloads;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.api.Test;

/** J9: /galletor library opens the library screen and sends its first page. */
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
        assertEquals(List.of(id), page.entries().stream().map(e -> e.id()).toList());
    }
}
