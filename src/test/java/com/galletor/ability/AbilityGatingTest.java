/*
 * Checks the gates on a heal-on-use ability held in the sword. A zero chance, a cooldown, wear on
 * the item, a toll in experience levels and the config switch each stop a cast. Delay and echo
 * steps move heals to later ticks. Every test starts the player at 10 health, so each successful
 * cast shows as +2.
 */
package com.galletor.ability;

import static com.galletor.ability.AbilityTriggersTest.ability;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galletor.ServerFixture;
import com.galletor.config.GalletorConfig;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J20: chance, cooldown, wear, toll and the features.abilities switch gate a cast; delayed and echoed steps run later. */
class AbilityGatingTest extends ServerFixture {
    @BeforeEach
    void wound() {
        player.setHealth(10);
    }

    /** Puts a heal-the-holder-by-2 ability on the held sword, with the given tunings. */
    private Ability healOnUse(Tuning tuning, double value) {
        Ability ability = ability(Trigger.USE, Shape.HOLDER, Action.HEAL, 2);
        if (tuning != null) {
            // The tuning is set before the write so that the stored ability carries it.
            ability.tuning(tuning, value);
        }
        AbilityStorage.write(player.getMainHandItem(), List.of(ability));
        return ability;
    }

    private void use() {
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void chanceZeroNeverFires() {
        healOnUse(Tuning.CHANCE, 0);
        use();
        assertEquals(10, player.getHealth());
    }

    @Test
    void cooldownHoldsTheSecondCast() {
        healOnUse(Tuning.COOLDOWN, 60);
        use();
        use();
        // Only the first cast heals (10 + 2 = 12), and right after it the ability_0 cooldown still
        // reads its full 60 seconds.
        assertEquals(12, player.getHealth());
        assertEquals(60, ItemRuntime.remainingSeconds(player.getMainHandItem(), "ability_0", System.currentTimeMillis()));
    }

    @Test
    void wearDamagesTheItemAndRefusesWhenItWouldBreak() {
        healOnUse(Tuning.WEAR, 10);
        ItemStack sword = player.getMainHandItem();
        use();
        assertEquals(10, sword.getDamageValue());
        assertEquals(12, player.getHealth());

        // With 10 durability left, another 10 of wear would break the sword, so the cast is
        // refused and neither health nor damage changes.
        sword.setDamageValue(sword.getMaxDamage() - 10);
        use();
        assertEquals(12, player.getHealth());
        assertEquals(sword.getMaxDamage() - 10, sword.getDamageValue());
    }

    @Test
    void tollTakesLevelsAndRefusesWhenTheyLack() {
        healOnUse(Tuning.TOLL, 2);
        player.experienceLevel = 3;
        use();
        assertEquals(1, player.experienceLevel);
        // One level is less than the toll of 2, so this second use takes nothing and heals
        // nothing.
        use();
        assertEquals(1, player.experienceLevel);
        assertEquals(12, player.getHealth());
    }

    @Test
    void switchedOffAbilitiesAreInert() {
        healOnUse(null, 0);
        GalletorConfig.INSTANCE.abilitiesEnabled.set(false);
        try {
            use();
        } finally {
            // Restored in finally so that a failed use cannot leave abilities switched off for
            // later tests.
            GalletorConfig.INSTANCE.abilitiesEnabled.set(true);
        }
        assertEquals(10, player.getHealth());
    }

    @Test
    void delayedStepsRunOnLaterTicks() {
        Ability ability = healOnUse(null, 0);
        ability.actions().add(0, new ActionStep(Action.DELAY, 0, 1, ""));
        // The step was added after healOnUse stored the ability, so it is written again with the
        // delay ahead of the heal.
        AbilityStorage.write(player.getMainHandItem(), List.of(ability));
        use();
        start.tick(10);
        // Health is still 10 after ten ticks and 12 after twenty, so the delay outlasts ten ticks
        // but not twenty.
        assertEquals(10, player.getHealth());
        start.tick(10);
        assertEquals(12, player.getHealth());
    }

    @Test
    void echoReplaysTheChain() {
        Ability ability = healOnUse(null, 0);
        ability.actions().add(0, new ActionStep(Action.ECHO, 2, 0, ""));
        AbilityStorage.write(player.getMainHandItem(), List.of(ability));
        use();
        assertEquals(12, player.getHealth());
        start.tick(20);
        // The first pass heals at once (12), and within twenty ticks two more passes add 2 each,
        // reaching 16.
        assertEquals(16, player.getHealth());
    }
}
