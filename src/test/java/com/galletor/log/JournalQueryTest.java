/*
 * Checks the journal query round trip. The setup journals two edits of a sword and one of a named
 * trident, then a handout of that trident to Bob under the id TIDE42. query() packs grouping and
 * scope into the Query payload, ticks once and returns the server's Page. A Page lists the groups
 * for the current filter, grouping and scope, plus the full history of the selected group when
 * that group is still listed.
 */
package com.galletor.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.editor.ItemStamp;
import com.galletor.network.JournalPayloads;
import com.galletor.network.Wire;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J12: the journal answers a query with its groups, filtered, grouped and scoped, and the selected group's history. */
class JournalQueryTest extends ServerFixture {
    private String swordLineage;
    private String tridentLineage;

    @BeforeEach
    void journal() {
        ServerPlayer bob = start.login("Bob", 0, null);

        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        EditJournal.record(player, sword, ItemStamp.apply(sword, player));
        // Stamping the same sword twice keeps one lineage, so both records fall into one group;
        // each apply returns the edit id the record stores.
        EditJournal.record(player, sword, ItemStamp.apply(sword, player));
        swordLineage = ItemStamp.lineageOf(sword);
        ItemStack trident = new ItemStack(Items.TRIDENT);
        trident.set(DataComponents.CUSTOM_NAME, Component.literal("Tide Caller"));
        EditJournal.record(player, trident, ItemStamp.apply(trident, player));
        tridentLineage = ItemStamp.lineageOf(trident);
        EditJournal.handout(player, bob, trident, "TIDE42", 1);
    }

    private JournalPayloads.Page query(String filter, EditJournal.Grouping grouping, EditJournal.Scope scope, String selected) {
        return Wire.during(player, JournalPayloads.Page.class, () -> {
            PacketDistributor.sendToServer(new JournalPayloads.Query(filter,
                    JournalPayloads.pack(grouping.ordinal(), scope.ordinal()), selected));
            start.tick(1);
        });
    }

    @Test
    void groupsByItemWithTheSelectedHistory() {
        JournalPayloads.Page page = query("", EditJournal.Grouping.ITEM, EditJournal.Scope.ALL, swordLineage);

        // The total counts three edits and one handout, giving 4; the groups come in the reverse
        // of the order they were journaled, so the sword is last.
        assertEquals(4, page.total());
        assertEquals(List.of("TIDE42", tridentLineage, swordLineage), page.groups().stream().map(JournalGroup::key).toList());
        JournalGroup sword = page.groups().get(2);
        assertEquals(2, sword.edits());
        assertEquals(swordLineage, sword.target());
        assertTrue(sword.snapshot());
        assertEquals(swordLineage, page.selected());
        assertEquals(2, page.detail().size());
        assertTrue(page.detail().stream().allMatch(r -> r.lineage().equals(swordLineage)));
    }

    @Test
    void filterScopeAndOtherGroupings() {
        // The lower-case filter still matches the trident's name; grouped by type, its edit and
        // its handout form one group of 2.
        JournalPayloads.Page tide = query("tide caller", EditJournal.Grouping.TYPE, EditJournal.Scope.ALL, "minecraft:trident");
        assertEquals(1, tide.groups().size());
        assertEquals(2, tide.groups().get(0).edits());
        assertEquals(2, tide.detail().size());

        // In handouts scope grouped by recipient, only Bob's group appears, and its history holds
        // the handout record.
        JournalPayloads.Page handouts = query("", EditJournal.Grouping.RECIPIENT, EditJournal.Scope.HANDOUTS, "Bob");
        assertEquals(1, handouts.groups().size());
        assertEquals("Bob", handouts.groups().get(0).key());
        assertEquals(EditRecord.Kind.HANDOUT, handouts.detail().get(0).kind());

        // A selection the filter no longer lists brings no history.
        JournalPayloads.Page none = query("nothing like this", EditJournal.Grouping.ITEM, EditJournal.Scope.ALL, swordLineage);
        assertTrue(none.groups().isEmpty());
        assertEquals("", none.selected());
    }

    @Test
    void aPlayerWithoutTheNodeGetsNoPage() {
        // At permission level 0 the server sends no Page, so query() returns null.
        player.setPermissionLevel(0);
        assertNull(query("", EditJournal.Grouping.ITEM, EditJournal.Scope.ALL, ""));
    }
}
