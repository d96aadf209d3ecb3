/*
 * Asks the server for a test cast of one ability on the stack being edited, sent with the editor's
 * session UUID and the ability's position. PacketHandler registers it as server-bound and routes
 * it to AbilityTestHandler.
 */
package com.galletor.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Client to server: a test cast of the ability at {@code index} on the edited stack.
 */
public record TestAbilityPayload(UUID sessionId, ItemStack edited, int index)
        implements CustomPacketPayload {

    public static final Type<TestAbilityPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "test_ability"));

    /**
     * The index is written as a VarInt after the UUID and the optional stack; decoding applies no
     * bounds to it, so the server receives whatever integer the client sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TestAbilityPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, TestAbilityPayload::sessionId,
                    ItemStack.OPTIONAL_STREAM_CODEC, TestAbilityPayload::edited,
                    ByteBufCodecs.VAR_INT, TestAbilityPayload::index,
                    TestAbilityPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
