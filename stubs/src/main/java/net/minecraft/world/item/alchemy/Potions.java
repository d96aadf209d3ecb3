// Stand-in for Minecraft's Potions (the host can't be had here): the vanilla base potions by holder.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Potions {
    private Potions() {
    }

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> NIGHT_VISION = register("night_vision");
    public static final Holder<Potion> INVISIBILITY = register("invisibility");
    public static final Holder<Potion> LEAPING = register("leaping");
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<Potion> SWIFTNESS = register("swiftness");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> POISON = register("poison");
    public static final Holder<Potion> REGENERATION = register("regeneration");
    public static final Holder<Potion> STRENGTH = register("strength");

    /**
     * Each potion here holds only its name and no effects, unlike Minecraft, whose potions carry
     * their effect instances.
     */
    private static Holder<Potion> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), new Potion(name));
    }
}
