/*
 * Exercises client-side aura drawing on a booted server with one logged-in player, rebuilt for
 * each test by the before and after hooks. Auras are written onto iron swords that are dropped as
 * item entities, worn on the chest or held in a hand. pass() runs client ticks up to the next even
 * game time and returns only the particles created in between, so each check sees one drawing
 * pass. New particle positions are checked against the pattern's geometry, and counts against
 * density, range and the per-pass cap. Sound counts are checked against the sound interval, and
 * the aura and sound config switches are set back in finally blocks.
 */
package com.galletor.client.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.config.GalletorConfig;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraPattern;
import com.galletor.visual.AuraSound;
import com.galletor.visual.AuraStorage;
import com.galletor.visual.GalletorParticles;
import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;

import host.Start;

import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J36: held, worn and dropped auras emit particles on the client tick in their pattern, within range and the
 * per-pass caps; their sounds play; the bundled particle types have tinted providers; the player layer
 * measures the held item from hilt to tip.
 */
class AuraRendererTest {
    /**
     * A fresh world directory for each test; up() boots a server in it and down() stops it.
     */
    @TempDir
    Path world;
    Start start;
    ServerPlayer tess;
    ClientLevel level;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        tess = start.login("Tess", 0, null);
        level = Minecraft.getInstance().level;
    }

    @AfterEach
    void down() {
        start.stop();
    }

    /**
     * Builds an iron sword carrying a star aura with the given pattern, density and radius, in a
     * fixed colour.
     */
    private static ItemStack withAura(AuraPattern pattern, int density, double radius) {
        Aura aura = new Aura();
        aura.particle("galletor:star");
        aura.pattern(pattern);
        aura.density(density);
        aura.radius(radius);
        aura.color(0x55AAFF);
        ItemStack stack = new ItemStack(Items.IRON_SWORD);
        AuraStorage.write(stack, aura);
        return stack;
    }

    private ItemEntity drop(ItemStack stack, double x, double z) {
        Vec3 feet = Minecraft.getInstance().player.position();
        // Placed at the client player's feet height, offset by x and z blocks, and added to the
        // client level.
        ItemEntity item = new ItemEntity(level, feet.x + x, feet.y, feet.z + z, stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Client ticks through the next drawing pass; the particles that pass made. */
    private List<Particle> pass() {
        // An identity-based set, so particles are matched as objects and a new particle equal to
        // an old one still counts as new.
        Set<Particle> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(Minecraft.getInstance().particleEngine.particles());
        start.tick(1);
        // Ends on an even game time: from an even start this takes two ticks, from an odd start
        // one, so exactly one even tick falls inside each pass.
        if (level.getGameTime() % 2 != 0) {
            start.tick(1);
        }
        return Minecraft.getInstance().particleEngine.particles().stream().filter(p -> !before.contains(p)).toList();
    }

    @Test
    void droppedAurasDrawTheirPatternWithinRangeAndCaps() {
        // The near item is 3 blocks away and the other 30; only six points appear, so the far one
        // lies outside the drawing range.
        ItemEntity near = drop(withAura(AuraPattern.HALO, 6, 1.0), 3, 0);
        drop(withAura(AuraPattern.HALO, 6, 1.0), 30, 0);
        List<Particle> made = pass();
        // A dropped halo: six points on a flat ring at half the radius, a quarter block above the item.
        assertEquals(6, made.size());
        // The centre is a quarter block above the item entity's position.
        Vec3 centre = near.position().add(0, 0.25, 0);
        for (Particle particle : made) {
            assertInstanceOf(AuraParticle.class, particle);
            Vec3 offset = particle.getPos().subtract(centre);
            assertEquals(0.0, offset.y, 1e-9);
            assertEquals(0.5, Math.hypot(offset.x, offset.z), 1e-9);
        }

        // With auras disabled, nothing is emitted even though both items still lie there.
        GalletorConfig.INSTANCE.aurasEnabled.set(false);
        try {
            assertTrue(pass().isEmpty());
        } finally {
            GalletorConfig.INSTANCE.aurasEnabled.set(true);
        }

        // Forty halos of twelve points would make 480 particles, plus the near one's 6, or 486 in
        // all; the pass must stop at the cap of 160.
        for (int i = 0; i < 40; i++) {
            drop(withAura(AuraPattern.HALO, 12, 1.0), -2 - i * 0.1, 2);
        }
        assertEquals(160, pass().size());
    }

    @Test
    void wornAndHeldAurasAreDrawnTheHeldItemMeasuredAndTheirSoundsPlay() {
        LocalPlayer me = Minecraft.getInstance().player;
        ItemStack coat = withAura(AuraPattern.HALO, 5, 1.0);
        // The aura is read back, flagged as worn and written again before the coat goes into the
        // chest slot.
        Aura worn = AuraStorage.read(coat);
        worn.worn(true);
        AuraStorage.write(coat, worn);
        tess.setItemSlot(EquipmentSlot.CHEST, coat);
        List<Particle> ring = pass();
        // Worn: a full-size ring around the middle of the body.
        assertEquals(5, ring.size());
        Vec3 body = me.position().add(0, me.getBbHeight() / 2.0, 0);
        for (Particle particle : ring) {
            Vec3 offset = particle.getPos().subtract(body);
            assertEquals(0.0, offset.y, 1e-9);
            assertEquals(1.0, Math.hypot(offset.x, offset.z), 1e-9);
        }
        // The chest is cleared so its ring does not add to the held sword's count below.
        tess.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);

        ItemStack sword = withAura(AuraPattern.ORBIT, 8, 1.0);
        // The skin supplies the hilt and tip points that the held-item measurement is compared
        // with.
        SkinStorage.write(sword, ItemSkin.AURORE);
        Aura aura = AuraStorage.read(sword);
        aura.sound(AuraSound.CHIME, true);
        AuraStorage.write(sword, aura);
        tess.setItemInHand(InteractionHand.MAIN_HAND, sword);

        assertEquals(8, pass().size());
        // After the pass, the tracker must hold a measurement for this player at the current game
        // time.
        HeldItemTracker measured = HeldItemTracker.of(me.getUUID(), true, level.getGameTime());
        assertNotNull(measured);
        float[] hilt = ItemSkin.AURORE.hilt();
        float[] tip = ItemSkin.AURORE.tip();
        // The length is the tip's height above the hilt in the skin's coordinates, and the axis
        // must be a unit vector.
        assertEquals(tip[1] - hilt[1], measured.length(), 1e-4);
        assertEquals(1.0, measured.axis().length(), 1e-6);

        int before = level.sounds().size();
        // After the first pass every pass is two ticks, so interval / 2 passes span one full
        // interval; for an interval of 40 ticks that is 20 passes, and the chime must play exactly
        // once.
        for (int i = 0; i < AuraSound.CHIME.interval() / 2; i++) {
            pass();
        }
        assertEquals(1, level.sounds().size() - before);

        GalletorConfig.INSTANCE.auraSoundsEnabled.set(false);
        try {
            before = level.sounds().size();
            for (int i = 0; i < AuraSound.CHIME.interval() / 2; i++) {
                pass();
            }
            // With aura sounds off, the same span must add no sound at all.
            assertEquals(before, level.sounds().size());
        } finally {
            GalletorConfig.INSTANCE.auraSoundsEnabled.set(true);
        }
    }

    @Test
    void anOffHandAuraNotYetMeasuredIsDrawnAtTheOffHand() {
        LocalPlayer me = Minecraft.getInstance().player;
        // Moves to an odd game time, so the pass after the off-hand item is set takes only one
        // tick.
        if (level.getGameTime() % 2 == 0) {
            start.tick(1);
        }
        tess.setItemInHand(InteractionHand.OFF_HAND, withAura(AuraPattern.ORBIT, 8, 1.0));
        List<Particle> made = pass();
        // The orbit is centred on the item, which a right-handed player facing +z holds a shoulder to its left (+x).
        assertEquals(8, made.size());
        // The average x of the eight orbit points is the orbit's centre, which must sit 0.3125
        // blocks along +x from the player.
        double x = made.stream().mapToDouble(p -> p.getPos().x).average().orElseThrow();
        assertEquals(0.3125, x - me.getX(), 1e-6);
    }

    @Test
    void everyBundledParticleHasATintedProvider() {
        // Each bundled id is looked up in the particle registry and created with a colour option
        // at height 64 with no motion; the cast is unchecked because the registry returns a
        // wildcard type.
        for (String id : GalletorParticles.IDS) {
            @SuppressWarnings("unchecked")
            ParticleType<ColorParticleOption> type =
                    (ParticleType<ColorParticleOption>) BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(id));
            Particle particle = Minecraft.getInstance().particleEngine.createParticle(
                    ColorParticleOption.create(type, 0xFF55AAFF), 0, 64, 0, 0, 0, 0);
            // The id is passed as the failure message, so a failing type is named in the report.
            assertInstanceOf(AuraParticle.class, particle, id);
        }
    }
}
