/*
 * Runs /galletor apotheosis on the held item and checks the chat lines it writes. With Apotheosis
 * loaded and gear applied, the report gives loaded counts, the item's rarity, sockets and affixes,
 * and Apotheosis' category. It also says for each affix whether it applies. Without Apotheosis, a
 * single line says it is not there.
 */
package com.galletor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J8/J38: /galletor apotheosis reads the held gear as Apotheosis does, or says it is not there. */
class ApotheosisReportTest extends ServerFixture {
    @AfterEach
    void unload() {
        Mods.unload();
    }

    /**
     * Returns only the lines this command wrote, taken from the chat log past the size recorded
     * before it. It asserts the command returns 1 even when Apotheosis is absent.
     */
    private List<String> report() {
        int before = player.chatLog().size();
        assertEquals(1, start.command(player, "/galletor apotheosis"));
        return player.chatLog().subList(before, player.chatLog().size()).stream().map(Component::getString).toList();
    }

    @Test
    void reportsRarityAffixesCategoryAndVerdicts() {
        Mods.load("apotheosis");
        assertTrue(ApotheosisCompat.apply(player.getMainHandItem(), new ApotheosisGear("apotheosis:rare", 2,
                Map.of("apotheosis:melee/sharp", 0.5F, "apotheosis:ranged/piercing", 1F))));

        List<String> lines = report();

        // The first three lines are checked by position, in the order the report writes them.
        assertEquals("Apotheosis: installed, 5 rarities and 5 affixes loaded.", lines.get(0));
        assertEquals("On the item: rarity apotheosis:rare, sockets 2, affixes 2.", lines.get(1));
        assertEquals("Apotheosis calls this item's category: melee_weapon.", lines.get(2));
        // Affix lines are searched anywhere in the report, so their order does not matter; the
        // ranged affix on a melee weapon is reported as ignored.
        assertTrue(lines.contains("  apotheosis:melee/sharp at 0.5: applies"), lines::toString);
        assertTrue(lines.contains("  apotheosis:ranged/piercing at 1.0: IGNORED by Apotheosis"), lines::toString);
        assertEquals("Apotheosis' own answer to \"does this have affixes\": true.", lines.get(lines.size() - 1));
    }

    @Test
    void saysSoWhenApotheosisIsAbsent() {
        // Unloaded again here, so the answer does not depend on what an earlier test left loaded.
        Mods.unload();
        assertEquals(List.of("Apotheosis: not installed, or its item components have moved."), report());
    }
}
