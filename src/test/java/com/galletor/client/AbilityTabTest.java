/*
 * Drives the editor's abilities tab as a user would. It clicks widgets found by their translated
 * text and types into fields beside or under them, then applies the edit and reads the ability
 * back from the held item. One test checks the chosen trigger, shape, action, power and cooldown,
 * along with the drawn summary and the Test button. Another checks layout when there are no
 * abilities, and the last checks that weather, time and particle actions set here act on the
 * level.
 */
package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.find;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.under;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityPhrase;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.Action;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.ability.Tuning;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

/** J26: an ability built from the catalogue (searched), with an action, a tuning, its summary, and Test. */
class AbilityTabTest extends ClientFixture {

    @Test
    void abilityBuiltInTheTabIsSummarisedTestedAndApplied() {
        openEditor();
        tab("galletor.ui.tab.abilities");
        click(widget("+"));

        // The new ability's trigger button shows ON_HIT. Clicking it opens the catalogue, whose
        // search field under the pick_trigger heading narrows the list so the kill trigger can be
        // picked.
        click(widget(t(Trigger.ON_HIT.translationKey())));
        type(under(t("galletor.ui.abilities.pick_trigger")), "kill");
        click(widget(t(Trigger.ON_KILL.translationKey())));
        click(widget(t(Shape.TARGET.translationKey())));
        click(widget(t(Shape.AURA.translationKey())));
        click(widget(t("galletor.ui.abilities.add_action")));
        click(widget(t(Action.HEAL.translationKey())));
        // The power field sits beside the action's label, and retyping it replaces its text with
        // 6.
        retype((EditBox) beside(widget(t(Action.HEAL.translationKey()))), "6");
        // The second "+" on screen adds a tuning; the first one added the ability.
        click(widget("+", 1));
        click(widget(t(Tuning.COOLDOWN.translationKey())));
        // The drawn text is taken before Test and Apply, and it must contain the summary
        // AbilityPhrase gives for the stored ability.
        List<String> seen = drawn();

        click(widget(t("galletor.ui.abilities.test")));
        // Two ticks pass before the chat log is searched for the tested line.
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

    @Test
    void withNoAbilityThePlainWordsSitBelowTheHint() {
        openEditor();
        tab("galletor.ui.tab.abilities");
        // The found position's index 1 is the vertical coordinate compared in the row arithmetic
        // below.
        int[] hint = find(t("galletor.ui.abilities.none_hint"));
        // the hint's 18-pixel row, then the plain words' 12-pixel heading
        assertTrue(find(t("galletor.preview.no_abilities"))[1] >= hint[1] + 30);
    }

    /** Adds an action through the catalogue's search and types its argument. */
    private void action(Action action, String argument) {
        click(widget(t("galletor.ui.abilities.add_action")));
        type(under(t("galletor.ui.abilities.pick_action")), action.id());
        click(widget(t(action.translationKey())));
        AbstractWidget field = beside(widget(t(action.translationKey())));
        // For an action with a power, the argument field is the second one beside the label, after
        // the power field.
        if (action.usesPower()) field = beside(field);
        retype((EditBox) field, argument);
    }

    /** J20: weather, daybreak and a tinted spark set here act on the level when the item is used. */
    @Test
    void worldActionsSetInTheTabChangeTheLevelWhenTheItemIsUsed() {
        openEditor();
        tab("galletor.ui.tab.abilities");
        click(widget("+"));
        click(widget(t(Trigger.ON_HIT.translationKey())));
        // Each pick replaces a default: ON_HIT becomes USE and TARGET becomes HOLDER.
        click(widget(t(Trigger.USE.translationKey())));
        click(widget(t(Shape.TARGET.translationKey())));
        click(widget(t(Shape.HOLDER.translationKey())));
        action(Action.WEATHER, "thunder");
        action(Action.DAYBREAK, "noon");
        // The spark argument is a particle id and a hex colour joined by '#'.
        action(Action.SPARK, "galletor:wisp#ff0000");
        apply();

        ServerLevel level = player.serverLevel();
        player.gameMode.useItem(player, level, hand(), InteractionHand.MAIN_HAND);
        // Noon sets the day time to 6000, the game's midday tick.
        assertEquals(6000L, level.getDayTime());
        assertTrue(level.isRaining() && level.isThundering());
        ServerLevel.ParticleSend spark = level.particlesSent().get(level.particlesSent().size() - 1);
        ColorParticleOption tint = assertInstanceOf(ColorParticleOption.class, spark.particle());
        assertEquals("galletor:wisp", BuiltInRegistries.PARTICLE_TYPE.getKey(tint.getType()).toString());
        // The hex colour ff0000 reaches the particle as red 1 with green and blue at 0.
        assertEquals(List.of(1f, 0f, 0f), List.of(tint.getRed(), tint.getGreen(), tint.getBlue()));
        // The last particle send is the spark: 20 particles, half a block above the holder's feet.
        assertEquals(List.of(20, player.getY() + 0.5), List.of(spark.count(), spark.y()));
    }
}
