// Stand-in for Minecraft's Enchantments (the host can't be had here): the vanilla enchantments by key.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {
    }

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", 4);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", 4);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5);
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", 2);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = register("sweeping_edge", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);
    public static final ResourceKey<Enchantment> POWER = register("power", 5);
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", 1);
    public static final ResourceKey<Enchantment> LOYALTY = register("loyalty", 3);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1);

    /**
     * Registers each enchantment into a fixed registry at class load, unlike Minecraft, where
     * these constants are only keys and the enchantments come from data packs, looked up through
     * registry access.
     */
    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ENCHANTMENT, id,
                new Enchantment(Component.translatable(id.toLanguageKey("enchantment")), maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
