package com.galletor.network;

import com.galletor.log.EditJournal;
import com.galletor.log.EditRecord;
import com.galletor.log.JournalGroup;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The live journal: a filterable, grouped view of the change log.
 *
 * <p>A request names a packed grouping and scope and a free-text filter; the server answers
 * with a page of matching groups and the total attached.
 */
public final class JournalPayloads {

    /** Maximum groups per page. */
    public static final int PAGE_SIZE = 40;

    /** Maximum detail entries returned for the selected group. */
    public static final int DETAIL_SIZE = 64;

    private JournalPayloads() {}

    // --------------------------------------------------------------- helpers

    /** The grouping packed into a selection's low bits. */
    public static EditJournal.Grouping grouping(int packed) {
        EditJournal.Grouping[] values = EditJournal.Grouping.values();
        int index = packed & 0xFF;
        return index >= 0 && index < values.length ? values[index] : EditJournal.Grouping.ITEM;
    }

    /** The scope packed into a selection's second byte. */
    public static EditJournal.Scope scope(int packed) {
        EditJournal.Scope[] values = EditJournal.Scope.values();
        int index = (packed >> 8) & 0xFF;
        return index >= 0 && index < values.length ? values[index] : EditJournal.Scope.ALL;
    }

    /** Packs a grouping and a scope into one int, for the stateless query payloads. */
    public static int pack(int grouping, int scope) {
        return (grouping & 0xFF) | ((scope & 0xFF) << 8);
    }

    // --------------------------------------------------------------- client to server

    /**
     * Ask for a page of groups. {@code selected} is the key of the group whose detail the
     * screen wants alongside the list.
     */
    public record Query(String filter, int grouping, String selected)
            implements CustomPacketPayload {

        public static final Type<Query> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "journal_query"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Query> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Query::filter,
                        ByteBufCodecs.VAR_INT, Query::grouping,
                        ByteBufCodecs.STRING_UTF8, Query::selected,
                        Query::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // --------------------------------------------------------------- server to client

    /**
     * One page of groups and, when a group was selected, its detail.
     */
    public record Page(
            String filter,
            int grouping,
            int total,
            String selected,
            List<JournalGroup> groups,
            List<EditRecord> detail
    ) implements CustomPacketPayload {

        public static final Type<Page> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "journal_page"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Page> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Page::filter,
                        ByteBufCodecs.VAR_INT, Page::grouping,
                        ByteBufCodecs.VAR_INT, Page::total,
                        ByteBufCodecs.STRING_UTF8, Page::selected,
                        JournalGroup.STREAM_CODEC.apply(ByteBufCodecs.list(PAGE_SIZE)), Page::groups,
                        EditRecord.STREAM_CODEC.apply(ByteBufCodecs.list(DETAIL_SIZE)), Page::detail,
                        Page::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
