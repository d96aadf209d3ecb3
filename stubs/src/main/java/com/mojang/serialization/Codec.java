// Stand-in for datafixerupper's Codec (not served here): turns a value into NBT and back, reached through DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = of(StringTag::valueOf, tag -> {
        if (!(tag instanceof StringTag)) {
            throw new IllegalArgumentException("Not a string: " + tag);
        }
        return tag.getAsString();
    });
    Codec<Integer> INT = of(IntTag::valueOf, tag -> number(tag).getAsInt());
    Codec<Float> FLOAT = of(FloatTag::valueOf, tag -> number(tag).getAsFloat());
    Codec<Boolean> BOOL = of(ByteTag::valueOf, tag -> number(tag).getAsByte() != 0);

    /** The value as NBT. */
    Tag write(A value);

    /** The value read from NBT; throws when the tag does not fit. */
    A read(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> writer, Function<Tag, A> reader) {
        return new Codec<>() {
            @Override
            public Tag write(A value) {
                return writer.apply(value);
            }

            @Override
            public A read(Tag tag) {
                return reader.apply(tag);
            }
        };
    }

    private static NumericTag number(Tag tag) {
        if (tag instanceof NumericTag n) {
            return n;
        }
        throw new IllegalArgumentException("Not a number: " + tag);
    }

    /**
     * Every codec here goes through an NBT tag, whatever the ops. datafixerupper's codecs write
     * straight to the ops' own form.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            // A RuntimeException from a writer or an xmap function becomes an error result here.
            // In datafixerupper, such an exception propagates out of encodeStart and parse.
            return DataResult.success(ops.fromTag(write(value)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Can't encode " + value + ": " + e.getMessage());
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(read(ops.toTag(input)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Can't decode " + input + ": " + e.getMessage());
        }
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> write(from.apply(value)), tag -> to.apply(read(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            values.forEach(v -> list.add(write(v)));
            return list;
        }, tag -> {
            if (!(tag instanceof ListTag list)) {
                throw new IllegalArgumentException("Not a list: " + tag);
            }
            List<A> out = new ArrayList<>();
            list.forEach(t -> out.add(read(t)));
            return List.copyOf(out);
        });
    }
}
