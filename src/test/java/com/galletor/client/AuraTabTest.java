package com.galletor.client;

import static com.galletor.client.Hands.beside;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.key;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.under;
import static com.galletor.client.Hands.widget;
import static com.galletor.client.Hands.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.gui.widget.ColorSwatch;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraPattern;
import com.galletor.visual.AuraSound;
import com.galletor.visual.AuraStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J27: pattern, a typed particle, density, tint, where it shows and an auditioned sound. */
class AuraTabTest extends ClientFixture {

    @Test
    void auraBuiltInTheTabComesBackInHand() {
        openEditor();
        tab("galletor.ui.tab.aura");
        click(widget(t(AuraPattern.ORBIT.translationKey())));
        click(under(t("galletor.aura.particle")));
        key(GLFW.GLFW_KEY_END);
        for (int i = 0; i < 13; i++) key(GLFW.GLFW_KEY_BACKSPACE);  // "galletor:mote" emptied
        assertEquals("", ((EditBox) under(t("galletor.aura.particle"))).getValue());
        type("galletor:wisp");
        assertEquals("galletor:wisp", ((EditBox) under(t("galletor.aura.particle"))).getValue());
        assertTrue(widget("wisp").active);
        retype((EditBox) beside(t("galletor.aura.density")), "6");
        AbstractWidget tint = widgets().stream().filter(w -> w instanceof ColorSwatch && w.active).findFirst().orElseThrow();
        int rgb = Integer.parseInt(tint.getMessage().getString().substring(1), 16);
        click(tint);
        click(beside(t("galletor.aura.worn")));
        int heard = Minecraft.getInstance().level.sounds().size();
        click(beside(t(AuraSound.HUM.translationKey())));
        assertEquals(heard + 1, Minecraft.getInstance().level.sounds().size());
        assertFalse(Hands.drawn().contains(t("galletor.preview.no_aura")));
        apply();

        Aura aura = AuraStorage.read(hand());
        assertEquals(AuraPattern.ORBIT, aura.pattern());
        assertEquals("galletor:wisp", aura.particle());
        assertEquals(6, aura.density());
        assertEquals(rgb, aura.color());
        assertTrue(aura.worn());
        assertTrue(aura.sounds(AuraSound.HUM));
    }
}
