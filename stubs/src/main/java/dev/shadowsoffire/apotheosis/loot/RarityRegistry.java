// Stand-in for Apotheosis' RarityRegistry (the mod can't be had here): the loaded loot rarities.
package dev.shadowsoffire.apotheosis.loot;

import dev.shadowsoffire.placebo.reload.DynamicRegistry;

public final class RarityRegistry extends DynamicRegistry<LootRarity> {
    public static final RarityRegistry INSTANCE = new RarityRegistry();

    private RarityRegistry() {
    }
}
