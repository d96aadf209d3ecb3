// Stand-in for Minecraft's ParticleTypes (the host can't be had here): the vanilla particle kinds the code uses, by id.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public final class ParticleTypes {
    private ParticleTypes() {
    }

    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {
        @Override
        public MapCodec<DustParticleOptions> codec() {
            // Encodes dust as separate r, g, b and scale floats in a compound, unlike Minecraft's
            // dust codec, which stores the colour as one field beside scale.
            return MapCodec.of(Codec.of(o -> {
                CompoundTag tag = new CompoundTag();
                tag.putFloat("r", o.color().x);
                tag.putFloat("g", o.color().y);
                tag.putFloat("b", o.color().z);
                tag.putFloat("scale", o.scale());
                return tag;
            }, tag -> {
                // A non-compound input throws ClassCastException here, where Minecraft's codec
                // reports a decode error; the scale is kept as read, without the clamping
                // Minecraft's DustParticleOptions applies.
                CompoundTag c = (CompoundTag) tag;
                return new DustParticleOptions(new Vector3f(c.getFloat("r"), c.getFloat("g"), c.getFloat("b")), c.getFloat("scale"));
            }));
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() {
            return StreamCodec.of((buf, o) -> {
                buf.writeFloat(o.color().x);
                buf.writeFloat(o.color().y);
                buf.writeFloat(o.color().z);
                buf.writeFloat(o.scale());
            }, buf -> new DustParticleOptions(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat()));
        }
    });
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect", new ParticleType<>(false) {
        @Override
        public MapCodec<ColorParticleOption> codec() {
            return ColorParticleOption.codec(this);
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
            return ColorParticleOption.streamCodec(this);
        }
    });
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType ENCHANTED_HIT = simple("enchanted_hit");
    public static final SimpleParticleType ENCHANT = simple("enchant");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType GLOW = simple("glow");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul");
    public static final SimpleParticleType DRAGON_BREATH = simple("dragon_breath");
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying");
    public static final SimpleParticleType WAX_ON = simple("wax_on");
    public static final SimpleParticleType CHERRY_LEAVES = simple("cherry_leaves");

    private static SimpleParticleType simple(String name) {
        return register(name, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
