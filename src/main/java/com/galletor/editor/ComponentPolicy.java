/*
 * Maps each item data component type to the permission node an editor must hold to change it. A
 * fixed table sorts the common components into appearance, stats and components nodes. Anything
 * not in the table is checked against a set taken from the Apotheosis compat layer. Everything
 * else falls back to the nbt node. EditValidator asks nodeFor about each changed component and
 * uses idOf for the name it reports on refusal.
 */
package com.galletor.editor;

import com.galletor.compat.apotheosis.ApotheosisCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ComponentPolicy {

    private ComponentPolicy() {
    }

    /**
     * Filled once by the static block and only read afterwards; each type holds one node, so a
     * second put for the same type would replace the first.
     */
    private static final Map<DataComponentType<?>, String> NODES = new HashMap<>();
    /**
     * Null until nodeFor first needs it, and null again after forgetApotheosis.
     */
    private static Set<DataComponentType<?>> apotheosis;

    private static void appearance(DataComponentType<?> type) {
        NODES.put(type, "galletor.appearance");
    }

    private static void stats(DataComponentType<?> type) {
        NODES.put(type, "galletor.stats");
    }

    private static void components(DataComponentType<?> type) {
        NODES.put(type, "galletor.components");
    }

    static {
        appearance(DataComponents.CUSTOM_NAME);
        appearance(DataComponents.ITEM_NAME);
        appearance(DataComponents.LORE);
        appearance(DataComponents.RARITY);
        appearance(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        appearance(DataComponents.CUSTOM_MODEL_DATA);
        appearance(DataComponents.DYED_COLOR);
        appearance(DataComponents.HIDE_ADDITIONAL_TOOLTIP);
        appearance(DataComponents.HIDE_TOOLTIP);

        stats(DataComponents.ATTRIBUTE_MODIFIERS);
        stats(DataComponents.ENCHANTMENTS);
        stats(DataComponents.STORED_ENCHANTMENTS);
        stats(DataComponents.MAX_DAMAGE);
        stats(DataComponents.DAMAGE);
        stats(DataComponents.UNBREAKABLE);
        stats(DataComponents.REPAIR_COST);
        stats(DataComponents.MAX_STACK_SIZE);

        components(DataComponents.FOOD);
        components(DataComponents.TOOL);
        components(DataComponents.TRIM);
        components(DataComponents.POTION_CONTENTS);
        components(DataComponents.CAN_BREAK);
        components(DataComponents.CAN_PLACE_ON);
        components(DataComponents.FIRE_RESISTANT);
        components(DataComponents.INTANGIBLE_PROJECTILE);
        // EditValidator does not use this entry for custom_data: customDataNodes()
        // works out which divisions an edit actually touched.
        NODES.put(DataComponents.CUSTOM_DATA, "galletor.nbt");
    }

    /**
     * The table is consulted first, so a type that is both in the table and in the Apotheosis set
     * keeps its table node. For example, LORE returns galletor.appearance.
     */
    public static String nodeFor(DataComponentType<?> type) {
        String node = NODES.get(type);
        if (node != null) {
            return node;
        }

        // Components nothing else claimed are checked against the Apotheosis set,
        // which is built once on first use.
        if (apotheosis == null) {
            apotheosis = new HashSet<>(ApotheosisCompat.editedComponents());
        }
        if (apotheosis.contains(type)) {
            return "galletor.apotheosis";
        }

        return "galletor.nbt";
    }

    /**
     * Drops the cached set so the next nodeFor call for an unlisted type rebuilds it from
     * ApotheosisCompat.
     */
    public static void forgetApotheosis() {
        apotheosis = null;
    }

    /**
     * Uses the registry key, such as minecraft:lore, and falls back to the type's own toString
     * when the type has no key.
     */
    public static String idOf(DataComponentType<?> type) {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
        return id == null ? type.toString() : id.toString();
    }
}
