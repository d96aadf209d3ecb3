package com.galletor.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: whether an edit was applied.
 *
 * <p>{@code messageKey} is a translation key, not player-facing text. For success it is
 * {@code galletor.apply.success} with an empty detail; a failure with no detail sends an
 * empty string.
 */
public record EditResultPayload(boolean success, String messageKey, String detail)
        implements CustomPacketPayload {

    public static final Type<EditResultPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("galletor", "edit_result"));

    public static final StreamCodec<RegistryFriendlyByteBuf, EditResultPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, EditResultPayload::success,
                    ByteBufCodecs.STRING_UTF8, EditResultPayload::messageKey,
                    ByteBufCodecs.STRING_UTF8, EditResultPayload::detail,
                    EditResultPayload::new);

    public static EditResultPayload applied() {
        return new EditResultPayload(true, "galletor.apply.success", "");
    }

    public static EditResultPayload failure(String messageKey, String detail) {
        return new EditResultPayload(false, messageKey, detail == null ? "" : detail);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
