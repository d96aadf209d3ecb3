/*
 * Describes one moderation request from client to server, pairing an edit key and a snapshot
 * string with the action to take; PacketHandler registers it as server-bound and routes it to
 * ModerationHandler.
 */
package com.galletor.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: one action against one authored edit, identified by {@code key}, with
 * an optional {@code snapshot} of the record.
 */
public record ModerationPayload(String key, String snapshot, Action action)
        implements CustomPacketPayload {

    /**
     * Constants travel by ordinal, so reordering or inserting one changes what a given id means;
     * client and server need the same order.
     */
    public enum Action {
        LOCATE,
        REVOKE,
        COPY,
        RESTORE
    }

    public static final Type<ModerationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "moderation"));

    /**
     * Both strings are always written, snapshot included, followed by the action's ordinal; this
     * field order is the wire layout and must match the record components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModerationPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModerationPayload::key,
                    ByteBufCodecs.STRING_UTF8, ModerationPayload::snapshot,
                    ByteBufCodecs.idMapper(i -> Action.values()[i], Enum::ordinal), ModerationPayload::action,
                    ModerationPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
