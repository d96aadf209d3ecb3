// Stand-in for Apotheosis' LootRarity (the mod can't be had here): a gear rarity with its colour and rank.
package dev.shadowsoffire.apotheosis.loot;

import net.minecraft.network.chat.TextColor;

public final class LootRarity {
    private final TextColor color;
    private final int rank;

    public LootRarity(TextColor color, int rank) {
        this.color = color;
        this.rank = rank;
    }

    public TextColor color() {
        return color;
    }

    /** Higher is rarer; affixes name the lowest rank they roll at. */
    public int rank() {
        return rank;
    }
}
