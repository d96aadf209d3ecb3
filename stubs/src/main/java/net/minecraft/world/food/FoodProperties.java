// Stand-in for Minecraft's FoodProperties (the host can't be had here): what eating an item gives.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ComponentCodecs;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
                             Optional<ItemStack> usingConvertsTo, List<PossibleEffect> effects) {
    /** Saves the numbers; a conversion item and effects are not kept by the stand-in (nothing here sets them). */
    public static final Codec<FoodProperties> CODEC = Codec.of(f -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("nutrition", f.nutrition);
        tag.putFloat("saturation", f.saturation);
        tag.putBoolean("can_always_eat", f.canAlwaysEat);
        tag.putFloat("eat_seconds", f.eatSeconds);
        return tag;
    }, tag -> {
        CompoundTag c = ComponentCodecs.compound(tag);
        return new FoodProperties(c.getInt("nutrition"), c.getFloat("saturation"), c.getBoolean("can_always_eat"),
                c.contains("eat_seconds") ? c.getFloat("eat_seconds") : 1.6F, Optional.empty(), List.of());
    });

    public record PossibleEffect(MobEffectInstance effect, float probability) {
    }
}
