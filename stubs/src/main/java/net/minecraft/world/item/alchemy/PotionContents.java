// Stand-in for Minecraft's PotionContents (the host can't be had here): a potion item's base potion, colour and effects.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.component.ComponentCodecs;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final Codec<PotionContents> CODEC = Codec.of(p -> {
        CompoundTag tag = new CompoundTag();
        p.potion.ifPresent(h -> tag.putString("potion", h.getRegisteredName()));
        p.customColor.ifPresent(c -> tag.putInt("custom_color", c));
        if (!p.customEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance e : p.customEffects) {
                CompoundTag t = new CompoundTag();
                // Each effect keeps only its id, duration and amplifier here, while Minecraft's
                // codec also saves flags such as ambient and particle visibility.
                t.putString("id", e.getEffect().getRegisteredName());
                t.putInt("duration", e.getDuration());
                t.putInt("amplifier", e.getAmplifier());
                effects.add(t);
            }
            tag.put("custom_effects", effects);
        }
        return tag;
    }, tag -> {
        // Only a compound is read here, whereas Minecraft also accepts a bare potion id.
        CompoundTag c = ComponentCodecs.compound(tag);
        Codec<Holder<MobEffect>> effectIds = ComponentCodecs.holder(BuiltInRegistries.MOB_EFFECT);
        List<MobEffectInstance> effects = new ArrayList<>();
        for (Tag t : c.getList("custom_effects", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            effects.add(new MobEffectInstance(effectIds.read(StringTag.valueOf(e.getString("id"))), e.getInt("duration"), e.getInt("amplifier")));
        }
        return new PotionContents(
                c.contains("potion") ? Optional.of(ComponentCodecs.holder(BuiltInRegistries.POTION).read(c.get("potion"))) : Optional.empty(),
                c.contains("custom_color") ? Optional.of(c.getInt("custom_color")) : Optional.empty(), effects);
    });

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public PotionContents {
        customEffects = List.copyOf(customEffects);
    }
}
