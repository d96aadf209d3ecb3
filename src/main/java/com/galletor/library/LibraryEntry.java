package com.galletor.library;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Metadata of one library item: who saved it, when, for which occasion, and how many copies
 have been minted against an optional limit. Null strings are normalized to empty. */
public record LibraryEntry(
    String id,
    String name,
    String itemId,
    String author,
    long created,
    String occasion,
    int copies,
    int limit) {

    /** Wire form, written and read field by field in declaration order. */
    public static final StreamCodec<RegistryFriendlyByteBuf, LibraryEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, entry) -> {
                        buffer.writeUtf(entry.id());
                        buffer.writeUtf(entry.name());
                        buffer.writeUtf(entry.itemId());
                        buffer.writeUtf(entry.author());
                        buffer.writeVarLong(entry.created());
                        buffer.writeUtf(entry.occasion());
                        buffer.writeVarInt(entry.copies());
                        buffer.writeVarInt(entry.limit());
                    },
                    buffer -> new LibraryEntry(
                            buffer.readUtf(),
                            buffer.readUtf(),
                            buffer.readUtf(),
                            buffer.readUtf(),
                            buffer.readVarLong(),
                            buffer.readUtf(),
                            buffer.readVarInt(),
                            buffer.readVarInt()));

    public LibraryEntry {
        id = id == null ? "" : id;
        name = name == null ? "" : name;
        itemId = itemId == null ? "" : itemId;
        author = author == null ? "" : author;
        occasion = occasion == null ? "" : occasion;
    }

    /** Whether the entry has handed out all it is allowed to. A limit of {@code 0} means
     unbounded. */
    public boolean exhausted() {
        return limit > 0 && copies >= limit;
    }

    /** The edition number the next mint will be stamped as. */
    public int nextEdition() {
        return copies + 1;
    }

    public LibraryEntry withCopies(int value) {
        return new LibraryEntry(id, name, itemId, author, created, occasion, value, limit);
    }

    /** Everything search should look at, lower-cased once. */
    public String haystack() {
        return (id + " " + name + " " + author + " " + occasion + " " + itemId)
                .toLowerCase(Locale.ROOT);
    }
}
