/*
 * Carries one grouped journal row to the client, with a stream codec that writes and reads the ten
 * components in declaration order, and a compact constructor that turns null strings into empty
 * ones.
 */
package com.galletor.log;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** One group row of the journal; null strings are stored as empty. */
public record JournalGroup(String key, String label, String itemId,
        int edits, String lastAuthor, long lastTime, String latestEdit, String target,
        boolean snapshot, boolean revoked) {

    /**
     * The reader must take fields in exactly the writer's order; swapping two fields of the same
     * wire type, such as label and itemId, would decode without error into the wrong components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JournalGroup> STREAM_CODEC = StreamCodec.of(
            (b, g) -> {
                b.writeUtf(g.key());
                b.writeUtf(g.label());
                b.writeUtf(g.itemId());
                b.writeVarInt(g.edits());
                b.writeUtf(g.lastAuthor());
                b.writeVarLong(g.lastTime());
                b.writeUtf(g.latestEdit());
                b.writeUtf(g.target());
                b.writeBoolean(g.snapshot());
                b.writeBoolean(g.revoked());
            },
            b -> new JournalGroup(b.readUtf(), b.readUtf(), b.readUtf(), b.readVarInt(),
                    b.readUtf(), b.readVarLong(), b.readUtf(), b.readUtf(), b.readBoolean(),
                    b.readBoolean()));

    /**
     * Normalising here lets the encoder hand every string field straight to writeUtf, and rows
     * built on either side hold no null strings.
     */
    public JournalGroup {
        key = key == null ? "" : key;
        label = label == null ? "" : label;
        itemId = itemId == null ? "" : itemId;
        lastAuthor = lastAuthor == null ? "" : lastAuthor;
        latestEdit = latestEdit == null ? "" : latestEdit;
        target = target == null ? "" : target;
    }
}
