package com.galletor.client.visual;

import com.galletor.config.GalletorConfig;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraSound;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Plays an aura's sound layers on this client, at the position the aura is drawn.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraSoundPlayer {

    /**
     * Sources farther than this from the player's eyes are not played.
     */
    private static final double RANGE_SQUARED = 14 * 14;

    /** Most sounds played per drawing pass. */
    private static final int MAX_PLAYS = 6;

    private static final Map<AuraSound, SoundEvent> EVENTS = new EnumMap<>(AuraSound.class);
    private static int plays;

    private AuraSoundPlayer() {}

    /**
     * Starts a fresh budget — called at the top of each drawing pass.
     */
    static void begin() {
        plays = 0;
    }

    static void play(ClientLevel level, Aura aura, Entity anchor, Vec3 at, long tick) {
        if (aura.sounds().isEmpty()) {
            return;
        }
        // Config switch for all aura sounds.
        if (!GalletorConfig.INSTANCE.auraSoundsEnabled.get()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.getEyePosition().distanceToSqr(at) > RANGE_SQUARED) {
            return;
        }
        // Offset by the source's entity, which unlike its position holds from tick to tick, so sources
        // don't all sound on the same tick.
        // Kept even: passes fall on even ticks and the intervals are even, so an odd offset never sounds.
        long offset = 2L * Math.floorMod(anchor.getId(), 17);
        for (AuraSound layer : aura.sounds()) {
            if (plays >= MAX_PLAYS) {
                return;
            }
            if ((tick + offset) % layer.interval() != 0) {
                continue;
            }
            SoundEvent event = resolve(layer);
            if (event == null) {
                continue;
            }
            float pitch = layer.pitch() + (level.random.nextFloat() * 2 - 1) * layer.wobble();
            // Played only on this client, at the source's position.
            level.playLocalSound(at.x, at.y, at.z, event, SoundSource.PLAYERS,
                    layer.volume(), Math.max(0.5f, Math.min(2.0f, pitch)), false);
            plays++;
        }
    }

    private static SoundEvent resolve(AuraSound layer) {
        return EVENTS.computeIfAbsent(layer, key -> {
            ResourceLocation id = ResourceLocation.tryParse(key.soundId());
            return id == null ? null : BuiltInRegistries.SOUND_EVENT.get(id);
        });
    }

    /**
     * Plays one layer at the player's eyes, so it can be auditioned before
     * the player commits to a sound.
     */
    public static void audition(AuraSound layer) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }
        SoundEvent event = resolve(layer);
        if (event == null) {
            return;
        }
        // No pitch wobble for an audition.
        Vec3 at = minecraft.player.getEyePosition();
        minecraft.level.playLocalSound(at.x, at.y, at.z, event, SoundSource.PLAYERS,
                // Played louder than in the world.
                layer.volume() * 1.5f, layer.pitch(), false);
    }
}
