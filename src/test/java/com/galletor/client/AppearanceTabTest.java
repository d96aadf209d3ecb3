/*
 * Two tests fill the Appearance controls and then read the held item's data components back after
 * Apply. The first sets name, lore, colour, gradient, rarity, glint, dye, model data and skin in
 * one pass. The second checks that the hex box recolours the name only once a full six-digit
 * colour is typed. colours flattens a text component into one colour per character, so tests can
 * check solid colours and gradient ends.
 */
package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.boxHolding;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.seek;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.color.GradientBuilder;
import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Rarity;
import org.junit.jupiter.api.Test;

/** J23: name, lore, colour and gradient, rarity, glint, dye, model data and skin, applied to the held item. */
class AppearanceTabTest extends ClientFixture {

    @Test
    void everyAppearanceControlLandsOnTheItem() {
        openEditor();
        type(box(0), "Ember");
        click(widget("#FF5555"));                      // the name, solid red from the palette

        click(widget(t("galletor.ui.lore.add")));      // the new line becomes the colour target
        type(box(2), "Warm to the touch");
        // The fire preset recolours the lore line chosen by the lore add button, one colour per
        // character.
        click(widget(t("galletor.ui.gradient.fire")));

        click(beside(t("galletor.ui.field.rarity")));  // the sword's common -> uncommon
        click(beside(t("galletor.ui.field.glint")));
        type(beside(t("galletor.ui.field.dye")), "#3366CC");
        type(beside(t("galletor.ui.field.model_data")), "7");
        // seek scrolls the middle of the screen one notch at a time, up to 40 notches, until the
        // second skin's button is on screen.
        click(seek(t(ItemSkin.ALL.get(1).translationKey())));
        apply();

        assertEquals("Ember", hand().getHoverName().getString());
        // distinct collapses the per-character list, so a single 0xFF5555 entry means every
        // character of the name is that red.
        assertEquals(List.of(0xFF5555), colours(hand().get(DataComponents.CUSTOM_NAME)).stream().distinct().toList());
        List<Integer> lore = colours(hand().get(DataComponents.LORE).lines().get(0));
        // colours gives one entry per character, so the 17 characters of the line give 17 entries.
        assertEquals("Warm to the touch".length(), lore.size());
        // The gradient starts on the preset's first colour and ends on its entry at index 2.
        assertEquals(GradientBuilder.PRESET_FIRE.get(0), lore.get(0));
        assertEquals(GradientBuilder.PRESET_FIRE.get(2), lore.get(lore.size() - 1));
        assertEquals(Rarity.UNCOMMON, hand().get(DataComponents.RARITY));
        assertTrue(hand().get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
        assertEquals(0x3366CC, hand().get(DataComponents.DYED_COLOR).rgb());
        assertEquals(7, hand().get(DataComponents.CUSTOM_MODEL_DATA).value());
        assertEquals(ItemSkin.ALL.get(1), SkinStorage.read(hand()));
    }

    @Test
    void hexFieldRecoloursOnlyOnAWholeColour() {
        openEditor();
        type(box(0), "Frost");
        click(widget("#FF5555"));
        // "#12AB3" has only five hex digits, so after Apply the name must still be red.
        retype(boxHolding("#FF5555"), "#12AB3");
        apply();
        assertEquals(0xFF5555, colours(hand().get(DataComponents.CUSTOM_NAME)).get(0));

        openEditor();
        // The reopened editor still shows "#FF5555" because the first Apply kept the name red; the
        // full "#12AB34" now takes effect.
        retype(boxHolding("#FF5555"), "#12AB34");
        apply();
        assertEquals(0x12AB34, colours(hand().get(DataComponents.CUSTOM_NAME)).get(0));
    }

    /** The colour of each character as it reads. */
    static List<Integer> colours(Component text) {
        List<Integer> out = new ArrayList<>();
        text.visit((style, piece) -> {
            for (int i = 0; i < piece.length(); i++) out.add(style.getColor() == null ? -1 : style.getColor().getValue());
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }
}
