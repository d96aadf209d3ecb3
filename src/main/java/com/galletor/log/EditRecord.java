package com.galletor.log;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * One audit row, syncable as-is.
 */
public record EditRecord(
        String editId,
        String author,
        String authorId,
        long timestamp,
        String itemId,
        String itemName,
        int abilities,
        String lineage,
        /** What happened -- an edit, or an item leaving the library. */
        Kind kind,
        /** For a handout, who received the item. Empty for an edit. */
        String subject
) {
    public static final StreamCodec<RegistryFriendlyByteBuf, EditRecord> STREAM_CODEC = StreamCodec.of(
            (buf, entry) -> {
                buf.writeUtf(entry.editId()); buf.writeUtf(entry.author());
                buf.writeUtf(entry.authorId()); buf.writeVarLong(entry.timestamp());
                buf.writeUtf(entry.itemId()); buf.writeUtf(entry.itemName()); buf.writeVarInt(entry.abilities());
                buf.writeUtf(entry.lineage());
                buf.writeVarInt(entry.kind().ordinal()); buf.writeUtf(entry.subject());
            },
            buf -> new EditRecord(buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readVarLong(), buf.readUtf(), buf.readUtf(), buf.readVarInt(),
                    buf.readUtf(), kindOf(buf.readVarInt()), buf.readUtf())
    );

    /**
     * Fills in defaults, so a row never carries a null field: a missing kind
     * becomes EDIT and missing text becomes empty.
     */
    public EditRecord {
        kind = kind == null ? Kind.EDIT : kind;
        subject = subject == null ? "" : subject;
        editId = editId == null ? "" : editId;
        author = author == null ? "" : author;
        authorId = authorId == null ? "" : authorId;
        itemId = itemId == null ? "" : itemId;
        itemName = itemName == null ? "" : itemName;
        lineage = lineage == null ? "" : lineage;
    }

    /** A plain edit, with no recipient. */
    public static EditRecord edit(String editId, String author, String authorId, long timestamp,
                                  String itemId, String itemName, int abilities, String lineage) {
        return new EditRecord(editId, author, authorId, timestamp, itemId, itemName, abilities, lineage, Kind.EDIT, "");
    }

    private static Kind kindOf(int ordinal) {
        Kind[] values = Kind.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Kind.EDIT;
    }

    /** What kind of entry a row is. */
    public enum Kind { EDIT, HANDOUT }

    /** For the search box. */
    public String haystack() {
        return (author + " " + itemId + " " + itemName + " " + editId + " " + lineage + " " + subject)
                .toLowerCase(Locale.ROOT);
    }
}
