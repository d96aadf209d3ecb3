/*
 * Records one handout by giving a saved item to Alex, then runs both command spellings in turn.
 * Each time it checks that the journal screen opens and that the first two payloads from that
 * command are the open message followed by a page.
 */
package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.galletor.network.JournalPayloads;
import com.galletor.network.OpenJournalPayload;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.api.Test;

/** J6: /galletor journal and /galletor log both open the journal and send its first page. */
class JournalCommandTest extends CommandFixture {
    @Test
    void journalAndLogOpenTheJournalWithItsFirstPage() {
        // The handout is what puts an entry into the journal; without it the page would be empty.
        start.command(player, "/galletor give Alex " + saveHeld("Dawn"));   // one handout in the journal
        for (String line : List.of("/galletor journal", "/galletor log")) {
            // Counting before each run means the second spelling is checked only against its own
            // payloads, not those of the first.
            int before = start.received(player).size();
            assertEquals(List.of("com.galletor.client.gui.JournalScreen"),
                    screensOpenedBy(() -> assertEquals(1, start.command(player, line))));
            List<CustomPacketPayload> sent = start.received(player).subList(before, start.received(player).size());
            assertInstanceOf(OpenJournalPayload.class, sent.get(0));
            JournalPayloads.Page page = assertInstanceOf(JournalPayloads.Page.class, sent.get(1));
            // Both runs see a total of 1, so opening the journal does not itself add an entry.
            assertEquals(1, page.total());
            assertEquals(1, page.groups().size());
        }
    }
}
