// Stand-in for Apotheosis' Purity (the mod can't be had here): a gem's grade, which scales its bonuses.
package dev.shadowsoffire.apotheosis.socket.gem;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum Purity {
    CRACKED, CHIPPED, FLAWED, NORMAL, FLAWLESS, PERFECT;

    /** Saved by its lower-case name; read back in any case. */
    public static final Codec<Purity> CODEC = Codec.STRING.xmap(
            name -> Purity.valueOf(name.toUpperCase(Locale.ROOT)), Purity::getSerializedName);

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The bonus multiplier: NORMAL is 1. */
    public float scale() {
        return 0.25F * (ordinal() + 1);
    }
}
