// Stand-in for Apotheosis' AffixRegistry (the mod can't be had here): the loaded affixes.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.placebo.reload.DynamicRegistry;

public final class AffixRegistry extends DynamicRegistry<Affix> {
    public static final AffixRegistry INSTANCE = new AffixRegistry();

    private AffixRegistry() {
    }
}
