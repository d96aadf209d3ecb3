/*
 * Checks the library screen in one pass. A second player is logged in as a target for give, and
 * the held item is saved under the name Crown with the other form boxes filled. The entry is then
 * filtered out and back in with the search box, selected, given to that player, taken into the
 * caller's inventory and deleted. Each result is read from the drawn text or from a count of
 * non-empty slots.
 */
package com.galletor.client;

import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.clickText;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.gui.LibraryScreen;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

/** J33: the held item saved, searched, selected, given by name, taken and deleted from the library screen. */
class LibraryScreenTest extends ClientFixture {

    @Test
    void savedEntryIsFoundGivenTakenAndDeleted() {
        ServerPlayer bea = start.login("Bea", 0, "");
        run("/galletor library");
        screen(LibraryScreen.class);
        assertTrue(drawn().contains(t("galletor.library.empty")));

        type(box(1), "Crown");
        type(box(2), "Coronation");
        type(box(3), "5");
        click(widget(t("galletor.library.save")));
        start.tick(2);
        assertTrue(drawn().contains("Crown"));
        type(box(0), "zzz");
        start.tick(2);
        assertFalse(drawn().contains("Crown"));
        retype(box(0), "");
        start.tick(2);

        clickText("Crown");
        // After an entry is selected, give stays inactive until a recipient name is typed into box
        // 4.
        assertFalse(widget(t("galletor.library.give")).active);
        type(box(4), "Bea");
        click(widget(t("galletor.library.give")));
        start.tick(2);
        // The target's inventory starts empty, so one occupied slot means the give arrived.
        assertEquals(1, stacks(bea));
        click(widget(t("galletor.library.take")));
        start.tick(2);
        // Take adds a stack to the caller, who must then hold exactly two non-empty slots.
        assertEquals(2, stacks(player));

        click(widget(t("galletor.library.delete")));
        start.tick(2);
        // Deleting the only entry brings back the empty message.
        assertTrue(drawn().contains(t("galletor.library.empty")));
    }

    /**
     * Counts occupied slots whatever their item or size, so it measures stacks received, not
     * items.
     */
    private static int stacks(Player holder) {
        int count = 0;
        for (int slot = 0; slot < holder.getInventory().getContainerSize(); slot++) {
            if (!holder.getInventory().getItem(slot).isEmpty()) count++;
        }
        return count;
    }
}
