/*
 * Exercises the item library through LibraryPayloads. act() sends an Act carrying an entry id, an
 * action and an argument, ticks once, and returns the Page the server answered with. Before each
 * test the held item is named and a second player, Bob, logs in as a GIVE recipient. The tests
 * cover saving with a name|occasion|limit argument, searching, numbered editions handed out up to
 * the limit, unknown recipients, deletion and the config switch that disables the library.
 */
package com.galletor.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.ItemStamp;
import com.galletor.log.EditJournal;
import com.galletor.log.EditRecord;
import com.galletor.network.LibraryPayloads;
import com.galletor.network.Wire;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J13: the library saves the held item, searches, mints numbered editions to players, and deletes. */
class LibraryTest extends ServerFixture {
    private ServerPlayer bob;

    @BeforeEach
    void named() {
        // This name is what taken copies carry and what an entry saved with an empty name falls
        // back to.
        player.getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal("Tide Caller"));
        bob = start.login("Bob", 0, null);
    }

    private LibraryPayloads.Page act(String id, LibraryPayloads.Act.Action action, String argument) {
        return Wire.during(player, LibraryPayloads.Page.class, () -> {
            PacketDistributor.sendToServer(new LibraryPayloads.Act(id, action, argument));
            start.tick(1);
        });
    }

    private static int edition(ItemStack stack) {
        // CompoundTag.getInt yields 0 when the key is absent, so an unstamped stack reads as
        // edition 0.
        return ItemStamp.read(stack).getInt(ItemStamp.KEY_EDITION);
    }

    @Test
    void savedItemsAreHandedOutAsNumberedEditions() {
        // The argument splits on '|' into name, occasion and copy limit, here a limit of 2
        // editions.
        LibraryPayloads.Page saved = act("", LibraryPayloads.Act.Action.SAVE, "Relic|Winter Fair|2");
        LibraryEntry entry = saved.entries().get(0);
        assertEquals("Relic", entry.name());
        assertEquals("Winter Fair", entry.occasion());
        assertEquals(2, entry.limit());
        assertTrue(Wire.said(player, "galletor.library.saved", "Relic", entry.id()));

        LibraryPayloads.Page found = Wire.during(player, LibraryPayloads.Page.class, () -> {
            PacketDistributor.sendToServer(new LibraryPayloads.Query("winter"));
            start.tick(1);
        });
        assertEquals(List.of(entry.id()), found.entries().stream().map(LibraryEntry::id).toList());

        act(entry.id(), LibraryPayloads.Act.Action.TAKE, "");
        // TAKE mints edition 1 into the taker's own inventory, carrying the saved item's name and
        // the entry's occasion in its stamp.
        ItemStack first = player.getInventory().getItem(1);
        assertEquals("Tide Caller", first.getHoverName().getString());
        assertEquals(1, edition(first));
        assertEquals("Winter Fair", ItemStamp.read(first).getString(ItemStamp.KEY_OCCASION));

        // The lower-cased id still finds the entry; this second copy becomes edition 2 and the
        // page reports 2 copies handed out.
        LibraryPayloads.Page given = act(entry.id().toLowerCase(), LibraryPayloads.Act.Action.GIVE, "Bob");
        assertEquals(2, edition(bob.getInventory().getItem(0)));
        assertEquals(2, given.entries().get(0).copies());
        assertTrue(Wire.said(bob, "galletor.library.received", "Relic"));

        List<EditRecord> handouts = EditJournal.history("Bob", EditJournal.Grouping.RECIPIENT, EditJournal.Scope.HANDOUTS, 10);
        // The handout's journal id is the entry id followed by '#' and the edition number.
        assertEquals(entry.id() + "#2", handouts.get(0).editId());

        // With the limit of 2 reached, a third GIVE is refused, the message names the limit, and
        // Bob receives nothing.
        act(entry.id(), LibraryPayloads.Act.Action.GIVE, "Bob");
        assertTrue(Wire.said(player, "galletor.library.exhausted", 2));
        assertTrue(bob.getInventory().getItem(1).isEmpty());
    }

    @Test
    void offlineRecipientsDeletionAndTheSwitch() {
        // An all-empty argument still saves, taking the held item's custom name as the entry name.
        String id = act("", LibraryPayloads.Act.Action.SAVE, "||").entries().get(0).id();
        assertEquals("Tide Caller", ItemLibrary.get(id).name());

        act(id, LibraryPayloads.Act.Action.GIVE, "Nobody");
        assertTrue(Wire.said(player, "galletor.library.no_player", "Nobody"));

        assertTrue(act(id, LibraryPayloads.Act.Action.DELETE, "").entries().isEmpty());
        assertNull(ItemLibrary.get(id));

        GalletorConfig.INSTANCE.libraryEnabled.set(false);
        try {
            // With the library off, the server sends no Page, so act() returns null; the held item
            // stays in hand and nothing is saved.
            assertNull(act("", LibraryPayloads.Act.Action.SAVE, "Again||"));
            assertTrue(Wire.said(player, "galletor.library.disabled"));
        } finally {
            GalletorConfig.INSTANCE.libraryEnabled.set(true);
        }
        assertFalse(player.getMainHandItem().isEmpty());
        assertEquals(0, ItemLibrary.size());
    }
}
