package com.galletor.network;

import host.Start;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** What the server sent a player (after its trip through the codecs), and what the player read. */
public final class Wire {
    private Wire() {
    }

    /** The newest payload of a kind the player was sent, or null. */
    public static <T extends CustomPacketPayload> T last(ServerPlayer player, Class<T> kind) {
        return since(player, kind, 0);
    }

    /** The newest payload of a kind the player was sent while the action ran, or null. */
    public static <T extends CustomPacketPayload> T during(ServerPlayer player, Class<T> kind, Runnable action) {
        int before = Start.boot().received(player).size();
        action.run();
        return since(player, kind, before);
    }

    private static <T extends CustomPacketPayload> T since(ServerPlayer player, Class<T> kind, int from) {
        List<CustomPacketPayload> received = Start.boot().received(player);
        for (int i = received.size() - 1; i >= from; i--) {
            if (kind.isInstance(received.get(i))) {
                return kind.cast(received.get(i));
            }
        }
        return null;
    }

    /** Whether the player's chat holds the text of this key with these arguments. */
    public static boolean said(ServerPlayer player, String key, Object... args) {
        String text = Component.translatable(key, args).getString();
        return player.chatLog().stream().anyMatch(line -> line.getString().equals(text));
    }
}
