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
import org.junit.jupiter.api.Test;

/** J30: custom data typed as SNBT; an invalid text is reported and holds Apply back, a valid one lands. */
class RawNbtTabTest extends ClientFixture {

    @Test
    void invalidSnbtIsShownAndValidSnbtComesBackInHand() {
        openEditor();
        tab("galletor.ui.tab.nbt");
        retype(box(0), "{tier:3");
        assertFalse(drawn().contains(t("galletor.ui.nbt.valid")));
        assertFalse(widget(t("galletor.ui.apply")).active);

        type("}");
        assertTrue(drawn().contains(t("galletor.ui.nbt.valid")));
        apply();
        assertEquals(3, hand().get(DataComponents.CUSTOM_DATA).copyTag().getInt("tier"));
    }
}
