/*
 * The first test builds an aura on the Aura tab: pattern, a typed particle id, density, a tint,
 * worn display and a sound. It applies the aura, reads it back through AuraStorage, then watches
 * what the client draws while the item is held: tinted particles that fade, and the hum near the
 * player. The second test drops the applied item and then gives it to a second logged-in player.
 * It checks that the client level mirrors the server's entity and shows the aura at each. The
 * private drawn helper ticks to the next aura drawing pass and returns only the particles that
 * appeared during it.
 */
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
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.gui.widget.ColorSwatch;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraPattern;
import com.galletor.visual.AuraSound;
import com.galletor.visual.AuraStorage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * J27: pattern, a typed particle, density, tint, where it shows and an auditioned sound; J36: the applied aura as the
 * client draws it (tinted, fading particles, its sound where it is drawn, on a dropped item and on another player).
 */
class AuraTabTest extends ClientFixture {

    @Test
    void auraBuiltInTheTabComesBackInHand() {
        openEditor();
        tab("galletor.ui.tab.aura");
        click(widget(t(AuraPattern.ORBIT.translationKey())));
        click(under(t("galletor.aura.particle")));
        key(GLFW.GLFW_KEY_END);
        // "galletor:mote" is 13 characters, so End followed by 13 backspaces leaves the box empty,
        // as the next line checks.
        for (int i = 0; i < 13; i++) key(GLFW.GLFW_KEY_BACKSPACE);  // "galletor:mote" emptied
        assertEquals("", ((EditBox) under(t("galletor.aura.particle"))).getValue());
        type("galletor:wisp");
        assertEquals("galletor:wisp", ((EditBox) under(t("galletor.aura.particle"))).getValue());
        // Once the full id is typed, the matching particle button reading "wisp" is active.
        assertTrue(widget("wisp").active);
        retype((EditBox) beside(t("galletor.aura.density")), "6");
        // Takes the first active colour swatch whose label is not "#FFFFFF", so clicking it
        // changes the tint.
        AbstractWidget tint = widgets().stream().filter(w -> w instanceof ColorSwatch && w.active
                && !w.getMessage().getString().equals("#FFFFFF")).findFirst().orElseThrow();
        // The swatch label is "#RRGGBB"; dropping the '#' and parsing base 16 turns "#3366CC" into
        // 0x3366CC.
        int rgb = Integer.parseInt(tint.getMessage().getString().substring(1), 16);
        click(tint);
        click(beside(t("galletor.aura.worn")));
        // Counts the sounds played so far, so the check below can show that clicking the hum
        // toggle plays it once.
        int heard = Minecraft.getInstance().level.sounds().size();
        click(beside(t(AuraSound.HUM.translationKey())));
        assertEquals(heard + 1, Minecraft.getInstance().level.sounds().size());
        // Once a pattern and particle are set, the preview no longer draws its placeholder for an
        // item without an aura.
        assertFalse(Hands.drawn().contains(t("galletor.preview.no_aura")));
        apply();

        Aura aura = AuraStorage.read(hand());
        assertEquals(AuraPattern.ORBIT, aura.pattern());
        assertEquals("galletor:wisp", aura.particle());
        assertEquals(6, aura.density());
        assertEquals(rgb, aura.color());
        assertTrue(aura.worn());
        assertTrue(aura.sounds(AuraSound.HUM));

        // Held: each particle keeps the tint and fades over the last part of its life; the hum sounds where it is drawn.
        Particle made = drawn().get(0);
        // The particle's colour is the tint split into channels over 255, with full alpha at
        // birth; 0x3366CC gives {0.2, 0.4, 0.8, 1}.
        assertArrayEquals(new float[] {(rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F, 1F},
                made.color());
        List<Level.PlayedSound> sounds = Minecraft.getInstance().level.sounds();
        heard = sounds.size();
        start.tick(15);
        // Fifteen ticks on, the particle is still alive and its alpha is strictly between 0 and 1,
        // so it has begun to fade.
        assertTrue(made.isAlive() && made.color()[3] > 0 && made.color()[3] < 1);
        start.tick(AuraSound.HUM.interval());
        // After one hum interval, exactly one more sound has played.
        assertEquals(heard + 1, sounds.size());
        Level.PlayedSound hum = sounds.get(heard);
        assertEquals(AuraSound.HUM.volume(), hum.volume());
        // The pitch may vary from the hum's base pitch by up to its wobble, which serves as the
        // tolerance.
        assertEquals(AuraSound.HUM.pitch(), hum.pitch(), AuraSound.HUM.wobble());
        Vec3 at = new Vec3(hum.x(), hum.y(), hum.z());
        assertTrue(at.distanceTo(Minecraft.getInstance().player.position()) < 1.5, at.toString());
    }

    @Test
    void appliedAuraShowsOnTheDroppedItemAndOnAnotherPlayerInTheClientLevel() {
        openEditor();
        tab("galletor.ui.tab.aura");
        click(widget(t(AuraPattern.HALO.translationKey())));
        apply();
        // Copied before the hand is emptied, so sword keeps the stack with the applied aura.
        ItemStack sword = hand().copy();
        ClientLevel level = Minecraft.getInstance().level;

        // Dropped: the item appears where the server has it, falls with it and leaves when it is picked up again.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemEntity dropped = player.drop(sword.copy(), false);
        List<Particle> made = drawn();
        List<ItemEntity> items = itemsIn(level);
        assertEquals(1, items.size());
        ItemEntity seen = items.get(0);
        assertTrue(ItemStack.matches(sword, seen.getItem()));
        // The client's item entity sits exactly where the server's dropped entity is.
        assertEquals(dropped.position(), seen.position());
        assertFalse(made.isEmpty());
        // Each new particle lies within one block of a point 0.25 above the item's position.
        made.forEach(p -> assertTrue(p.getPos().distanceTo(seen.position().add(0, 0.25, 0)) < 1));
        Vec3 first = seen.position();
        start.tick(3);
        assertNotEquals(first, seen.position());
        // Three ticks later the item has moved, and the client still tracks the server's position
        // exactly.
        assertEquals(dropped.position(), seen.position());
        start.tick(40);
        assertTrue(dropped.isRemoved());
        // Forty ticks later the server entity is gone and the client level holds no item entities.
        assertTrue(itemsIn(level).isEmpty());

        // Another player: shown where the server has them, holding the item, its aura drawn there; gone at logout.
        ServerPlayer bea = start.login("Bea", 0, null);
        // Bea is moved to x = 4, so a particle with x beyond 3 below counts as drawn at her.
        bea.teleportTo(4, 0, 0);
        bea.setItemInHand(InteractionHand.MAIN_HAND, sword.copy());
        made = drawn();
        Player other = level.players().stream().filter(p -> p != Minecraft.getInstance().player).findFirst().orElseThrow();
        assertEquals("Bea", other.getGameProfile().getName());
        assertEquals(bea.position(), other.position());
        assertTrue(ItemStack.matches(sword, other.getMainHandItem()));
        assertTrue(made.stream().anyMatch(p -> p.getPos().x > 3), "no aura drawn at Bea");
        start.server().getPlayerList().remove(bea);
        // One tick after Bea is removed from the player list, the client level lists only the
        // local player.
        start.tick(1);
        assertEquals(List.of(Minecraft.getInstance().player), level.players());
    }

    /** Ticks through the next aura drawing pass (every other client tick); the particles it made. */
    private List<Particle> drawn() {
        // A copy taken before ticking, so the filter below keeps only particles that are new since
        // this point.
        List<Particle> before = List.copyOf(Minecraft.getInstance().particleEngine.particles());
        start.tick(1);
        // Aura drawing runs on even game times, so when one tick lands on an odd time a second
        // tick reaches the next drawing pass.
        if (Minecraft.getInstance().level.getGameTime() % 2 != 0) start.tick(1);
        return Minecraft.getInstance().particleEngine.particles().stream().filter(p -> !before.contains(p)).toList();
    }

    private static List<ItemEntity> itemsIn(ClientLevel level) {
        // Every item entity the client level currently holds.
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(ItemEntity.class::cast).toList();
    }
}
