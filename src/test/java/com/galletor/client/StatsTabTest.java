/*
 * Fills the stats tab through its widgets, finding fields and toggles by the label beside them or
 * the section above them. After applying, it reads the components back from the held item: maximum
 * damage, the unbreakable flag, repair cost, one more attribute modifier than before, and
 * sharpness picked through the enchantment search. The modifier count is taken before any click,
 * so that check holds whatever modifiers the item starts with.
 */
package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.under;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

/** J24: durability, unbreakable, repair cost, attributes and the enchantment search, typed and clicked. */
class StatsTabTest extends ClientFixture {

    @Test
    void durabilityAttributesAndASearchedEnchantmentComeBackInHand() {
        openEditor();
        tab("galletor.ui.tab.stats");
        retype((EditBox) beside(t("galletor.ui.field.max_damage")), "2000");
        click(beside(t("galletor.ui.field.unbreakable")));
        retype((EditBox) beside(t("galletor.ui.field.repair_cost")), "3");
        // Read before adding, so the later check compares against the item's own count; an item
        // without the component counts as zero through the empty default.
        int modifiers = hand().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers().size();
        click(widget(t("galletor.ui.stats.add_attribute")));

        // The search box keeps the focus while the suggestions rebuild under it.
        EditBox search = (EditBox) under(t("galletor.ui.section.add_enchantment"));
        type(search, "sharp");
        // The box is looked up again instead of reusing search, so the check fails if a rebuild
        // replaced the field and lost the typed text.
        assertEquals("sharp", ((EditBox) under(t("galletor.ui.section.add_enchantment"))).getValue());
        // The button's label is the enchantment's registered description, so it is fetched through
        // the client level's registry rather than written as a fixed string.
        Holder<Enchantment> sharpness = Minecraft.getInstance().level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS);
        click(widget(sharpness.value().description().getString()));
        // One press of + is expected to leave sharpness at level 2, as checked below.
        click(widget("+"));
        apply();

        assertEquals(2000, hand().get(DataComponents.MAX_DAMAGE));
        assertTrue(hand().has(DataComponents.UNBREAKABLE));
        assertEquals(3, hand().get(DataComponents.REPAIR_COST));
        // Adding an attribute must grow the modifier list by exactly one, whatever the item
        // started with.
        assertEquals(modifiers + 1, hand().get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().size());
        assertEquals(2, hand().get(DataComponents.ENCHANTMENTS).getLevel(sharpness));
    }
}
