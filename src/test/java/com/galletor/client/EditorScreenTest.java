/*
 * The tests open the editor the way a player would, with the /galletor edit command, and work it
 * through Hands. They check Apply, a refused Apply, an Apply with no changes, Cancel, tab
 * switching and scrolling, picking a template, and an item whose while-held ability keeps firing.
 * The last test sends the open payload straight from the server with only the appearance node
 * granted, then checks which controls still respond.
 */
package com.galletor.client;

import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.clickText;
import static com.galletor.client.Hands.find;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.scroll;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.Galletor;
import com.galletor.ability.Ability;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.Action;
import com.galletor.ability.ActionStep;
import com.galletor.ability.ItemRuntime;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.TemplateScreen;
import com.galletor.client.template.ItemTemplate;
import com.galletor.log.EditJournal;
import com.galletor.network.OpenEditorPayload;
import com.galletor.visual.AuraStorage;
import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J21, J22, J31: the server opens the editor; tabs, scroll, Apply, Cancel and Template as a player uses them. */
class EditorScreenTest extends ClientFixture {

    @Test
    void editCommandOpensTheEditorAndAppliedNameComesBackInHand() {
        openEditor();
        type(box(0), "Dawnbreaker");
        // Hands.drawn renders a frame, so the typed name already shows in the preview before
        // Apply.
        assertTrue(Hands.drawn().contains("Dawnbreaker"));   // the live preview
        apply();
        assertTrue(closed());
        assertEquals("Dawnbreaker", hand().getHoverName().getString());
    }

    @Test
    void refusedApplyKeepsTheEditorOpenAndShowsTheReason() {
        openEditor();
        type(box(0), "Late");
        // Swapping the selected slot for a stick after the editor opened makes the server refuse
        // the edit with the slot-changed reason.
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(Items.STICK));
        apply();
        assertInstanceOf(EditorScreen.class, screen());
        int[] reason = find(t("galletor.reject.slot_changed"));
        assertNotNull(reason);
        AbstractWidget template = widget(t("galletor.template.button"));
        // The reason text starts at or to the right of the template button's right edge.
        assertTrue(reason[0] >= template.getX() + template.getWidth());   // not under the button painted after it
    }

    @Test
    void untouchedApplyChangesNothing() {
        openEditor();
        apply();
        assertInstanceOf(EditorScreen.class, screen());
        // With nothing changed, the editor stays open, shows the no-change message, and
        // EditJournal holds no entry for the item.
        assertNotNull(find(t("galletor.result.no_change")));
        assertNull(EditJournal.find(hand()));
    }

    @Test
    void anItemWhoseWhileHeldAbilityFiredIsEditedAgain() {
        Ability heal = new Ability(Trigger.WHILE_HELD, Shape.HOLDER);
        heal.actions().add(ActionStep.defaultFor(Action.HEAL));
        // The heal ability is written before the editor opens, so the item's runtime counter keeps
        // rising while the player edits.
        AbilityStorage.write(hand(), List.of(heal));
        openEditor();
        // Target: two more firings than the counter shows once the editor is open.
        int live = ItemRuntime.counter(hand()) + 2;
        type(box(0), "Dawn");
        while (ItemRuntime.counter(hand()) < live) {
            start.tick(1); // the heal fires twice while the editor is open; Apply lands before the next
        }
        apply();
        assertTrue(closed());
        assertEquals("Dawn", hand().getHoverName().getString());
        // The edited item keeps the counter reached before Apply.
        assertEquals(live, ItemRuntime.counter(hand()));
    }

    @Test
    void cancelClosesWithoutTouchingTheItem() {
        // A copy taken before editing, so the cancelled edit can be compared against it.
        ItemStack before = hand().copy();
        openEditor();
        type(box(0), "Never");
        click(widget(t("galletor.ui.cancel")));
        start.tick(2);
        assertTrue(closed());
        assertTrue(ItemStack.matches(before, hand()));
    }

    @Test
    void tabsSwitchAndTheContentScrolls() {
        openEditor();
        AbstractWidget addLine = widget(t("galletor.ui.lore.add"));
        int top = addLine.getY();
        // One notch down at the lore add button moves the content up by 12 pixels.
        scroll(addLine.getX() + 1, addLine.getY() + 1, -1);
        assertEquals(top - 12, widget(t("galletor.ui.lore.add")).getY());

        tab("galletor.ui.tab.stats");
        assertNotNull(widget(t("galletor.ui.stats.add_attribute")));
        String tip = t("galletor.ui.field.unbreakable.tip");
        assertTrue(Hands.hover(Hands.beside(t("galletor.ui.field.unbreakable"))).stream()
                .anyMatch(line -> !line.isEmpty() && tip.startsWith(line)));
        tab("galletor.ui.tab.appearance");
        // Back on Appearance, the lore add button is at its first position again, so the scroll
        // was reset.
        assertEquals(top, widget(t("galletor.ui.lore.add")).getY());
    }

    @Test
    void templatePickedFromItsScreenIsAppliedToTheItem() {
        openEditor();
        click(widget(t("galletor.template.button")));
        assertInstanceOf(TemplateScreen.class, screen());
        ItemTemplate first = ItemTemplate.ALL.get(0);
        clickText(t(first.labelKey()));
        assertInstanceOf(EditorScreen.class, screen());
        apply();
        assertTrue(closed());
        // The first template gives the RONCE skin, one ability and a wisp aura.
        assertEquals(ItemSkin.RONCE, SkinStorage.read(hand()));
        assertEquals(1, AbilityStorage.read(hand()).size());
        assertEquals("galletor:wisp", AuraStorage.read(hand()).particle());
    }

    @Test
    void controlsOfNodesNotGrantedStayDisabled() {
        // The payload grants only the appearance node, and one tick lets the client open the
        // editor from it.
        Galletor.sendToPlayer(player, new OpenEditorPayload(UUID.randomUUID(), hand().copy(), List.of("galletor.appearance")));
        start.tick(1);
        type(box(0), "Mine");
        // Appearance controls still take typing.
        assertEquals("Mine", box(0).getValue());
        tab("galletor.ui.tab.stats");
        assertFalse(widget(t("galletor.ui.stats.add_attribute")).active);
        type(Hands.beside(t("galletor.ui.field.max_damage")), "9");
        // The max damage box stays at the diamond sword's 1561, so the typed 9 was ignored.
        assertEquals("1561", ((EditBox) Hands.beside(t("galletor.ui.field.max_damage"))).getValue());
    }
}
