package com.galletor.network;

import com.galletor.library.LibraryEntry;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The edit library, reachable from one screen.
 *
 * <p>The client sends a filter and acts on an id; the server sends pages back.
 */
public final class LibraryPayloads {

    /** Maximum entries per page. */
    public static final int PAGE_SIZE = 60;

    private LibraryPayloads() {}

    // --------------------------------------------------------------- server to client

    /** One page of the library and how many entries match the current filter. */
    public record Page(String filter, int total, List<LibraryEntry> entries)
            implements CustomPacketPayload {

        public static final Type<Page> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "library_page"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Page> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Page::filter,
                        ByteBufCodecs.VAR_INT, Page::total,
                        LibraryEntry.STREAM_CODEC.apply(ByteBufCodecs.list(PAGE_SIZE)), Page::entries,
                        Page::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Tells the client to open the library screen. Carries no data. */
    public record Open() implements CustomPacketPayload {

        public static final Type<Open> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "library_open"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Open> STREAM_CODEC =
                StreamCodec.unit(new Open());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // --------------------------------------------------------------- client to server

    /** Ask for the page matching {@code filter}. */
    public record Query(String filter) implements CustomPacketPayload {

        public static final Type<Query> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "library_query"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Query> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Query::filter,
                        Query::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** What the player did to one entry, with an action-specific argument. */
    public record Act(String id, Action action, String argument)
            implements CustomPacketPayload {

        public enum Action { SAVE, DELETE, GIVE, TAKE }

        public static final Type<Act> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "library_act"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Act> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, Act::id,
                        ByteBufCodecs.idMapper(i -> Action.values()[i], Enum::ordinal), Act::action,
                        ByteBufCodecs.STRING_UTF8, Act::argument,
                        Act::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
