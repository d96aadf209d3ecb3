/*
 * Builds an iron sword with a framed label (one text line and one blank line), two cooldown
 * abilities of which only the first is cooling, and two rules. It then checks where each part
 * lands in the tooltip. Switching tooltips off in config must leave the sword's plain tooltip.
 */
package com.galletor.client;

import static com.galletor.client.Hands.t;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.ItemRuntime;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.ability.Tuning;
import com.galletor.config.GalletorConfig;
import com.galletor.rule.ItemRules;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** J34: an item's tooltip gets its label lines, its abilities (cooldown left, or ready) and its rules. */
class AbilityTooltipTest extends ClientFixture {
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    @Test
    void labelAbilitiesAndRulesJoinTheTooltipUnlessSwitchedOff() {
        ItemStack stack = new ItemStack(Items.IRON_SWORD);
        ItemLabel label = new ItemLabel();
        label.theme(ItemLabel.Theme.FRAMED);
        label.lines().add("Forged for the spring fair");
        label.lines().add("   ");
        LabelStorage.write(stack, label);
        Ability cooling = new Ability(Trigger.ON_HIT, Shape.TARGET);
        cooling.tuning(Tuning.COOLDOWN, 30);
        Ability ready = new Ability(Trigger.USE, Shape.HOLDER);
        ready.tuning(Tuning.COOLDOWN, 5);
        AbilityStorage.write(stack, List.of(cooling, ready));
        // Only ability_0 starts cooling, for 30 seconds, so the second ability shows as ready.
        ItemRuntime.startCooldown(stack, "ability_0", 30);
        ItemRules.soulbound(stack, true);
        ItemRules.expireHours(stack, 12);

        List<String> lines = tooltip(stack);
        int forged = lines.indexOf("Forged for the spring fair");
        // The blank keeper line leaves no row of its own.
        assertEquals(List.of("", "Forged for the spring fair", "", t("galletor.tooltip.abilities")),
                lines.subList(forged - 1, forged + 3));
        // The abilities header sits two rows after the label line, with the empty row between
        // them.
        int header = forged + 2;
        assertTrue(lines.get(header + 1).startsWith(" " + t(Trigger.ON_HIT.translationKey()) + " → "));
        // The row under the first ability's summary shows its full 30 seconds, then the time left,
        // which may already read 29.
        assertTrue(lines.get(header + 2).matches("   30s  (29|30)s"), lines.get(header + 2));
        // Header + 3 is the second ability's summary, and the row after it shows its 5 seconds and
        // the ready word.
        assertEquals("   5s · " + t("galletor.tooltip.ready"), lines.get(header + 4));
        assertEquals(List.of(t("galletor.rule.soulbound.tooltip"), t("galletor.rule.expire.tooltip", 12)),
                lines.subList(lines.size() - 2, lines.size()));
        // Owner lock was never set, so its line is absent.
        assertFalse(lines.contains(t("galletor.rule.owner_lock.tooltip")));

        GalletorConfig.INSTANCE.tooltipsEnabled.set(false);
        try {
            // With tooltips off, the decorated sword's tooltip equals a fresh iron sword's.
            assertEquals(tooltip(new ItemStack(Items.IRON_SWORD)), tooltip(stack));
        } finally {
            // Restored in finally so that a failing assertion cannot leave tooltips off for later
            // tests.
            GalletorConfig.INSTANCE.tooltipsEnabled.set(true);
        }
    }
}
