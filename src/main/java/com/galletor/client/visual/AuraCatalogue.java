package com.galletor.client.visual;

import com.galletor.visual.GalletorParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The particles offered in aura pickers, kept apart from any screen.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraCatalogue {

    private AuraCatalogue() {}

    /** Vanilla particles that accept a colour. */
    private static final List<String> COLOURABLE_VANILLA = List.of(
            "minecraft:dust",
            "minecraft:entity_effect");

    /** Everything the screen will show before a filter is applied. */
    public static final List<String> SUGGESTED = concat(GalletorParticles.IDS, List.of(
            // Vanilla particles offered alongside the bundled ones.
            "minecraft:end_rod",
            "minecraft:dust",
            "minecraft:entity_effect",
            "minecraft:flame",
            "minecraft:soul_fire_flame",
            "minecraft:snowflake",
            "minecraft:electric_spark",
            "minecraft:enchant",
            "minecraft:happy_villager",
            "minecraft:heart",
            "minecraft:crit",
            "minecraft:enchanted_hit",
            "minecraft:portal",
            "minecraft:reverse_portal",
            "minecraft:dragon_breath",
            "minecraft:sculk_soul",
            "minecraft:glow",
            "minecraft:wax_on",
            "minecraft:cherry_leaves",
            "minecraft:smoke",
            "minecraft:cloud",
            "minecraft:squid_ink",
            "minecraft:totem_of_undying",
            "minecraft:firework"));

    private static List<String> concat(final List<String> first, final List<String> second) {
        final List<String> out = new ArrayList<>(first);
        out.addAll(second);
        return List.copyOf(out);
    }

    /** Whether {@code particle} takes the colour chooser. */
    public static boolean colourable(final String particle) {
        return particle.startsWith("galletor:") || COLOURABLE_VANILLA.contains(particle);
    }

    /**
     * Filters {@link #SUGGESTED} by a lowercase, trimmed query, returning at
     * most {@code limit} ids.
     */
    public static List<String> search(final String filter, final int limit) {
        final String needle = filter == null ? "" : filter.toLowerCase(Locale.ROOT).trim();
        final List<String> out = new ArrayList<>();
        for (final String id : SUGGESTED) {
            if (out.size() >= limit) {
                break;
            }
            if (needle.isEmpty() || id.contains(needle)) {
                out.add(id);
            }
        }
        return out;
    }
}
