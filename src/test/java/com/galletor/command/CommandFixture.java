package com.galletor.command;

import com.galletor.ServerFixture;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The server fixture, with the chat helpers the command tests share. */
abstract class CommandFixture extends ServerFixture {
    /** The chat lines a player has read, as plain text. */
    static List<String> chat(ServerPlayer player) {
        return player.chatLog().stream().map(Component::getString).toList();
    }

    static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Class names of the screens the client opened during the action. */
    List<String> screensOpenedBy(Runnable action) {
        int before = start.screens().size();
        action.run();
        return List.copyOf(start.screens().subList(before, start.screens().size()));
    }
}
