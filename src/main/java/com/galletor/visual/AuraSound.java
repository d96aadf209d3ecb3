/*
 * Ambient sound cues, each naming a vanilla sound event by id along with a play interval, volume,
 * base pitch and random wobble. The lower-case constant name is the id that byId matches and that
 * both translation keys are built from.
 */
package com.galletor.visual;

import java.util.Locale;

/**
 * Ambient sound cue played at a set interval. Each cue reuses a vanilla sound event.
 */
public enum AuraSound {
    HUM("minecraft:block.beacon.ambient", 80, 0.30F, 1.0F, 0.05F),
    CRACKLE("minecraft:block.fire.ambient", 28, 0.25F, 1.0F, 0.15F),
    CHIME("minecraft:block.amethyst_block.chime", 46, 0.40F, 1.0F, 0.5F),
    WHISPER("minecraft:particle.soul_escape", 64, 0.55F, 0.8F, 0.2F),
    RESONANCE("minecraft:block.conduit.ambient", 40, 0.35F, 0.9F, 0.05F),
    HEARTBEAT("minecraft:entity.warden.heartbeat", 26, 0.45F, 1.0F, 0.0F),
    SPARKLE("minecraft:entity.experience_orb.pickup", 38, 0.18F, 1.4F, 0.4F);

    private final String soundId;
    /**
     * Gap between plays: CRACKLE plays most often at 28 and HUM least often at 80.
     */
    private final int interval;
    private final float volume;
    private final float pitch;
    private final float wobble;

    AuraSound(String soundId, int interval, float volume, float pitch, float wobble) {
        this.soundId = soundId;
        this.interval = interval;
        this.volume = volume;
        this.pitch = pitch;
        this.wobble = wobble;
    }

    public String soundId() {
        return soundId;
    }

    public int interval() {
        return interval;
    }

    public float volume() {
        return volume;
    }

    public float pitch() {
        return pitch;
    }

    /** Amount of random variation per play. */
    public float wobble() {
        return wobble;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "galletor.aura.sound." + id();
    }

    public String descriptionKey() {
        return "galletor.aura.sound." + id() + ".desc";
    }

    /**
     * Scans the constants in order and returns null for an unknown id, and also for null, since
     * id().equals(null) is false.
     */
    public static AuraSound byId(String id) {
        for (AuraSound sound : values()) {
            if (sound.id().equals(id)) {
                return sound;
            }
        }
        return null;
    }
}
