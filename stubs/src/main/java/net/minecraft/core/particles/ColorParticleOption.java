// Stand-in for Minecraft's ColorParticleOption (the host can't be had here): a particle tinted with an ARGB colour.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public final class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int argb;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int argb) {
        this.type = type;
        this.argb = argb;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        return MapCodec.of(Codec.INT.xmap(argb -> create(type, argb), o -> o.argb));
    }

    public static StreamCodec<ByteBuf, ColorParticleOption> streamCodec(ParticleType<ColorParticleOption> type) {
        return StreamCodec.of((buf, o) -> buf.writeInt(o.argb), buf -> create(type, buf.readInt()));
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public float getRed() {
        return (argb >> 16 & 0xFF) / 255F;
    }

    public float getGreen() {
        return (argb >> 8 & 0xFF) / 255F;
    }

    public float getBlue() {
        return (argb & 0xFF) / 255F;
    }

    public float getAlpha() {
        return (argb >>> 24) / 255F;
    }
}
