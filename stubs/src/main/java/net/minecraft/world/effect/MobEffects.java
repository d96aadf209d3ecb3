// Stand-in for Minecraft's MobEffects (the host can't be had here): the vanilla effects by holder.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {
    }

    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", true, 0x33EBFF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", false, 0x8BAFE0);
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", true, 0xFFC700);
    public static final Holder<MobEffect> HEAL = register("instant_health", true, 0xF82423);
    public static final Holder<MobEffect> JUMP = register("jump_boost", true, 0xFDFF84);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", true, 0xCD5CAB);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", true, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", true, 0xFF9900);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", true, 0xF6F6F6);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", false, 0x1F1F23);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", true, 0xC2FF66);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", false, 0x87A363);
    public static final Holder<MobEffect> WITHER = register("wither", false, 0x736156);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", true, 0x2552A5);
    public static final Holder<MobEffect> GLOWING = register("glowing", false, 0x94A061);
    public static final Holder<MobEffect> LEVITATION = register("levitation", false, 0xCEFFFF);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", true, 0xF3CFB9);
    public static final Holder<MobEffect> DARKNESS = register("darkness", false, 0x292721);

    private static Holder<MobEffect> register(String name, boolean beneficial, int color) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id,
                new MobEffect(beneficial, color, id.toLanguageKey("effect")));
    }
}
