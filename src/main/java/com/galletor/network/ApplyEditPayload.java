/*
 * Carries a player's submitted edit from client to server: the edited stack, tagged with a session
 * UUID of the same kind that OpenEditorPayload sends out when the editor opens.
 */
package com.galletor.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Client to server: the edited stack the player submitted.
 */
public record ApplyEditPayload(UUID sessionId, ItemStack edited) implements CustomPacketPayload {

    public static final Type<ApplyEditPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "apply_edit"));

    /**
     * The UUID goes out as two longs, then the stack through the optional codec, which can also
     * carry an empty stack; decoding reads in the same order into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ApplyEditPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, ApplyEditPayload::sessionId,
                    ItemStack.OPTIONAL_STREAM_CODEC, ApplyEditPayload::edited,
                    ApplyEditPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
