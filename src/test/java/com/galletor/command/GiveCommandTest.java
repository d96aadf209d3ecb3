/*
 * Saves the held item to the library, then gives it to a second player by its id. It checks tab
 * completion, the receiver's first inventory slot and the chat lines on both sides, then tries an
 * id that is not in the library.
 */
package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J10: /galletor give hands a library copy to a player, completes library ids, and refuses an unknown id. */
class GiveCommandTest extends CommandFixture {
    @Test
    void giveHandsACopyOverAndCompletesIds() {
        String id = saveHeld("Dawn");
        ServerPlayer bob = start.login("Bob", 0, "");
        // With one saved entry, completion after the player name offers exactly that id.
        assertEquals(List.of(id), start.suggest(player, "/galletor give Bob "));

        assertEquals(1, start.command(player, "/galletor give Bob " + id));
        assertTrue(bob.getInventory().getItem(0).is(Items.DIAMOND_SWORD));
        assertEquals(List.of(text("galletor.library.received", "Dawn")), chat(bob));
        // The giver's message carries the item name, the receiver and a count of 1.
        assertEquals(text("galletor.library.given", "Dawn", "Bob", 1), chat(player).get(chat(player).size() - 1));

        // An unknown id returns 0 and the giver's last line names the id that was not found.
        assertEquals(0, start.command(player, "/galletor give Bob NOPE"));
        assertEquals(text("galletor.library.unknown", "NOPE"), chat(player).get(chat(player).size() - 1));
    }
}
