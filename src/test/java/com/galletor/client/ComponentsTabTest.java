/*
 * One test fills the Components tab: nutrition, saturation, a potion found by search, the
 * fire-resistant flag and the three item rules. After Apply it checks each value on the held
 * item's data components and through ItemRules.
 */
package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.under;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.rule.ItemRules;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

/** J25: food, a searched potion, flags and the item rules, as typed and toggled. */
class ComponentsTabTest extends ClientFixture {

    @Test
    void foodPotionFlagsAndRulesComeBackInHand() {
        openEditor();
        tab("galletor.ui.tab.components");
        type(beside(t("galletor.ui.field.nutrition")), "4");
        type(beside(t("galletor.ui.field.saturation")), "1.5");
        // Typing "swift" in the box under the potion caption narrows the list, so the Swiftness
        // button can be clicked next.
        type(under(t("galletor.ui.section.potion")), "swift");
        click(widget("Swiftness"));
        click(beside(t("galletor.ui.field.fire_resistant")));
        click(beside(t("galletor.ui.rule.soulbound")));
        click(beside(t("galletor.ui.rule.owner_lock")));
        type(beside(t("galletor.ui.rule.expire")), "12");
        apply();

        assertEquals(4, hand().get(DataComponents.FOOD).nutrition());
        assertEquals(1.5f, hand().get(DataComponents.FOOD).saturation());
        // Compares the potion entry stored on the item with the game's Swiftness potion.
        assertEquals(Potions.SWIFTNESS.value(), hand().get(DataComponents.POTION_CONTENTS).potion().orElseThrow().value());
        assertTrue(hand().has(DataComponents.FIRE_RESISTANT));
        assertTrue(ItemRules.soulbound(hand()));
        assertTrue(ItemRules.ownerLock(hand()));
        // The 12 typed into the expiry field comes back as 12 hours.
        assertEquals(12, ItemRules.expireHours(hand()));
    }
}
