// Stand-in for the Apotheosis mod entry (the mod can't be had here): loading registers its components and gem item and its data.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.affix.Affix;
import dev.shadowsoffire.apotheosis.affix.AffixRegistry;
import dev.shadowsoffire.apotheosis.loot.LootCategory;
import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.apotheosis.loot.RarityRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;

import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class Apotheosis {
    public static final String MODID = "apotheosis";

    private static boolean registered;

    private Apotheosis() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** What the loader does for this mod: registers once per run, then lists the mod as loaded. */
    public static void load() {
        if (!registered) {
            registered = true;
            // Reading a field loads Apoth.Components and Apoth.Items, whose static initialisers do
            // the registering.
            Apoth.Components.RARITY.codec();
            Apoth.Items.GEM.components();
            loadData();
        }
        ModList.get().add(MODID);
    }

    /** The data a reload would bring: rarities, affixes and gems. */
    private static void loadData() {
        String[] rarities = { "common", "uncommon", "rare", "epic", "mythic" };
        int[] colours = { 0x808080, 0x33FF33, 0x5555FF, 0xBB00BB, 0xED7014 };
        for (int rank = 0; rank < rarities.length; rank++) {
            RarityRegistry.INSTANCE.register(id(rarities[rank]), new LootRarity(TextColor.fromRgb(colours[rank]), rank));
        }
        Set<LootCategory> melee = Set.of(LootCategory.MELEE_WEAPON, LootCategory.TRIDENT);
        Set<LootCategory> ranged = Set.of(LootCategory.BOW, LootCategory.CROSSBOW);
        AffixRegistry.INSTANCE.register(id("melee/sharp"),
                new Affix("Sharp", "of Sharpness", "+%s Attack Damage", 1, 5, 0, melee));
        AffixRegistry.INSTANCE.register(id("melee/swift"),
                new Affix("Swift", "of Haste", "+%s%% Attack Speed", 5, 25, 1, melee));
        AffixRegistry.INSTANCE.register(id("breaker/hasty"),
                new Affix("Hasty", "of Digging", "+%s%% Mining Speed", 10, 40, 0, Set.of(LootCategory.BREAKER)));
        AffixRegistry.INSTANCE.register(id("ranged/piercing"),
                new Affix("Piercing", "of Piercing", "+%s Arrow Damage", 1, 4, 2, ranged));
        AffixRegistry.INSTANCE.register(id("durable"),
                new Affix("Durable", "of Endurance", "+%s%% Durability", 10, 50, 3, Set.of(LootCategory.MELEE_WEAPON,
                        LootCategory.TRIDENT, LootCategory.BREAKER, LootCategory.BOW, LootCategory.CROSSBOW)));
        GemRegistry.INSTANCE.register(id("ballast"), new Gem("Ballast", 2, Map.of(
                LootCategory.MELEE_WEAPON, "+%s Attack Damage", LootCategory.BREAKER, "+%s%% Mining Speed")));
        GemRegistry.INSTANCE.register(id("splendor"), new Gem("Splendor", 10, Map.of(
                LootCategory.BOW, "+%s%% Arrow Velocity", LootCategory.CROSSBOW, "+%s%% Arrow Velocity")));
    }
}
