package com.galletor.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: open the journal screen.
 *
 * <p>Carries no data; the contents come through the payloads in {@link JournalPayloads}.
 */
public record OpenJournalPayload() implements CustomPacketPayload {

    public static final Type<OpenJournalPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "open_journal"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenJournalPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenJournalPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
