/*
 * Tells the client to open the editor on a stack, with the session UUID that later
 * ApplyEditPayload and TestAbilityPayload requests carry back and the permission node names the
 * player was granted. PacketHandler registers it as client-bound and hands it to whatever handler
 * the client side wired in.
 */
package com.galletor.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Server to client: opens the editor on {@code stack}, with the permission nodes the
 * player was granted.
 */
public record OpenEditorPayload(UUID sessionId, ItemStack stack,
                                List<String> grantedNodes) implements CustomPacketPayload {

    public static final Type<OpenEditorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "open_editor"));

    /**
     * The node list is decoded with no size cap, unlike the capped lists in JournalPayloads and
     * LibraryPayloads, and the optional stack codec lets an empty stack be sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenEditorPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, OpenEditorPayload::sessionId,
                    ItemStack.OPTIONAL_STREAM_CODEC, OpenEditorPayload::stack,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenEditorPayload::grantedNodes,
                    OpenEditorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
