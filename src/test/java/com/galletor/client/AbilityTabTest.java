package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.under;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityPhrase;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.Action;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.ability.Tuning;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;

/** J26: an ability built from the catalogue (searched), with an action, a tuning, its summary, and Test. */
class AbilityTabTest extends ClientFixture {

    @Test
    void abilityBuiltInTheTabIsSummarisedTestedAndApplied() {
        openEditor();
        tab("galletor.ui.tab.abilities");
        click(widget("+"));

        click(widget(t(Trigger.ON_HIT.translationKey())));
        type(under(t("galletor.ui.abilities.pick_trigger")), "kill");
        click(widget(t(Trigger.ON_KILL.translationKey())));
        click(widget(t(Shape.TARGET.translationKey())));
        click(widget(t(Shape.AURA.translationKey())));
        click(widget(t("galletor.ui.abilities.add_action")));
        click(widget(t(Action.HEAL.translationKey())));
        retype((EditBox) beside(widget(t(Action.HEAL.translationKey()))), "6");
        click(widget("+", 1));
        click(widget(t(Tuning.COOLDOWN.translationKey())));
        List<String> seen = drawn();

        click(widget(t("galletor.ui.abilities.test")));
        start.tick(2);
        assertTrue(player.chatLog().stream().anyMatch(line -> line.getString().equals(t("galletor.result.tested"))));

        apply();
        Ability ability = AbilityStorage.read(hand()).get(0);
        assertEquals(Trigger.ON_KILL, ability.trigger());
        assertEquals(Shape.AURA, ability.shape());
        assertEquals(Action.HEAL, ability.actions().get(0).action());
        assertEquals(6.0, ability.actions().get(0).power());
        assertTrue(ability.hasTuning(Tuning.COOLDOWN));
        assertTrue(seen.contains(AbilityPhrase.describe(ability)));
    }
}
