/*
 * Covers the raw custom-data tab of the editor. Text typed there is parsed as SNBT, and both the
 * valid marker and the Apply button follow whether it parses. On apply, the parsed compound ends
 * up as the held item's custom data. The second test starts from an item whose data holds a string
 * containing a comma, then edits one row and fills an empty one.
 */
package com.galletor.client;

import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

/** J30: custom data typed as SNBT; an invalid text is reported and holds Apply back, a valid one lands. */
class RawNbtTabTest extends ClientFixture {

    @Test
    void invalidSnbtIsShownAndValidSnbtComesBackInHand() {
        openEditor();
        tab("galletor.ui.tab.nbt");
        // Without the closing brace the text does not parse, so the valid marker is absent and
        // Apply is disabled.
        retype(box(0), "{tier:3");
        assertFalse(drawn().contains(t("galletor.ui.nbt.valid")));
        assertFalse(widget(t("galletor.ui.apply")).active);

        // Appending the missing brace makes the same text parse, which shows the marker and
        // enables Apply.
        type("}");
        assertTrue(drawn().contains(t("galletor.ui.nbt.valid")));
        apply();
        assertEquals(3, hand().get(DataComponents.CUSTOM_DATA).copyTag().getInt("tier"));
    }

    @Test
    void heldTextKeepsItsCommaAndAnEntryTypedInAnEmptyRowLandsInside() {
        ItemStack held = new ItemStack(Items.DIAMOND_SWORD);
        held.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseTag("{note:\"it's, fine\",tier:3}")));
        player.getInventory().setItem(player.getInventory().selected, held);
        openEditor();
        tab("galletor.ui.tab.nbt");
        // The new tier is typed together with the closing brace, and rank goes into a later box.
        // The asserts still expect rank inside the compound, even though it is typed after the
        // brace.
        retype(box(1), "tier:4}");
        type(box(2), "rank:2");
        apply();
        CompoundTag tag = hand().get(DataComponents.CUSTOM_DATA).copyTag();
        // The comma inside the quoted note must not split the string.
        assertEquals("it's, fine", tag.getString("note"));
        assertEquals(4, tag.getInt("tier"));
        assertEquals(2, tag.getInt("rank"));
    }
}
