/*
 * Each test drives the editor through Hands as a player would, with the Apotheosis integration
 * switched on by Mods.load or off by Mods.unload. The first test chooses rarity, sockets, a gem
 * and its purity, a durability percent and an affix, then reads the held item back through
 * ApotheosisCompat.read. The second test stops the server and starts one on a fresh folder, then
 * re-registers the same gem id with a bigger bonus and checks that the hover text follows the
 * registry. The third checks that the tab's title is not drawn at all.
 */
package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.hover;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.compat.Mods;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;
import dev.shadowsoffire.apotheosis.Apotheosis;
import dev.shadowsoffire.apotheosis.loot.LootCategory;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J29/J38: with Apotheosis loaded the tab shows gem and affix texts (read again in another world) and sets rarity, sockets, a gem, durability bonus and an affix; absent, it is not offered. */
class ApotheosisTabTest extends ClientFixture {

    @AfterEach
    void unload() {
        // Runs after every test, even one that fails partway, so a test that loaded the mod does
        // not leave it loaded for the next one.
        Mods.unload();
    }

    @Test
    void gearChosenOnTheTabIsWrittenToTheItem() {
        Mods.load("apotheosis");
        openEditor();
        tab("galletor.ui.tab.apotheosis");
        click(widget("rare"));
        // retype clears the box from its end with backspaces before typing, so the field ends up
        // holding exactly "2"; it is read back below as two sockets, although only one gem is
        // placed.
        retype((EditBox) beside(t("galletor.apotheosis.count")), "2");
        // hover renders one frame with the pointer at the widget's centre and collects every drawn
        // string, so the tooltip line naming the category and bonus must be among them.
        assertTrue(hover(widget("Normal Ballast")).contains("melee_weapon: +2.0 Attack Damage"));
        click(widget("Normal Ballast"));
        click(widget("Normal"));                      // the socketed gem's purity: NORMAL -> FLAWLESS
        // A percent of 150 comes back as a durability bonus of 1.5F, that is 150 / 100.
        retype((EditBox) beside(t("galletor.apotheosis.percent")), "150");
        assertTrue(hover(widget("of Sharpness")).contains("+5 Attack Damage"));
        click(widget("of Sharpness"));
        apply();

        // apply has already ticked twice, so the server's edit is on the held stack when it is
        // read.
        ApotheosisGear gear = ApotheosisCompat.read(hand());
        assertEquals("apotheosis:rare", gear.rarity());
        assertEquals(2, gear.sockets());
        assertEquals(List.of(new ApotheosisGear.Socketed("apotheosis:ballast", "FLAWLESS")), gear.gems());
        assertEquals(1.5F, gear.durability());
        // The affix map holds the one affix that was clicked, with value 1F.
        assertEquals(Map.of("apotheosis:melee/sharp", 1F), gear.affixes());
    }

    @Test
    void gemTextIsReadAgainInAnotherWorld(@TempDir Path other) {
        Mods.load("apotheosis");
        openEditor();
        tab("galletor.ui.tab.apotheosis");
        retype((EditBox) beside(t("galletor.apotheosis.count")), "1");
        assertTrue(hover(widget("Normal Ballast")).contains("melee_weapon: +2.0 Attack Damage"));
        // The world is stopped and started again in the temp folder, so the editor below runs
        // against a new server.
        start.stop();
        start.startServer(other);
        // player is reassigned, so openEditor and the rest now act for the player logged into the
        // new world.
        player = start.login("Alex", 4, "minecraft:diamond_sword");
        // The new world's data defines the same gem id with another bonus.
        Gem ballast = GemRegistry.INSTANCE.getValue(Apotheosis.id("ballast"));
        // The new gem is registered before the editor opens, so the tab's text must be built from
        // the registry as it is then, giving +3.0 instead of +2.0.
        GemRegistry.INSTANCE.register(Apotheosis.id("ballast"),
                new Gem("Ballast", 3, Map.of(LootCategory.MELEE_WEAPON, "+%s Attack Damage")));
        try {
            openEditor();
            tab("galletor.ui.tab.apotheosis");
            retype((EditBox) beside(t("galletor.apotheosis.count")), "1");
            assertTrue(hover(widget("Normal Ballast")).contains("melee_weapon: +3.0 Attack Damage"));
        } finally {
            // Restores the original gem even when an assertion fails, so later tests still see the
            // +2.0 bonus.
            GemRegistry.INSTANCE.register(Apotheosis.id("ballast"), ballast);
        }
    }

    @Test
    void theTabIsHiddenWithoutApotheosis() {
        Mods.unload();
        openEditor();
        // drawn renders one frame and lists the strings it draws; the tab title is not among them.
        assertFalse(drawn().contains(t("galletor.ui.tab.apotheosis")));
    }
}
