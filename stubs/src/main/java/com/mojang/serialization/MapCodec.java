// Stand-in for datafixerupper's MapCodec (not served here): a codec for the fields of a record.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final Codec<A> codec;

    private MapCodec(Codec<A> codec) {
        this.codec = codec;
    }

    public static <A> MapCodec<A> of(Codec<A> codec) {
        return new MapCodec<>(codec);
    }

    public Codec<A> codec() {
        return codec;
    }
}
