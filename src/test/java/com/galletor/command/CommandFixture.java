package com.galletor.command;

import com.galletor.library.ItemLibrary;
import com.galletor.network.LibraryPayloads;

import host.Start;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A server with one operator (level 4) logged in holding a diamond sword; that player's client runs here. */
abstract class CommandFixture {
    @TempDir
    Path world;
    Start start;
    ServerPlayer alex;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        alex = start.login("Alex", 4, "minecraft:diamond_sword");
    }

    @AfterEach
    void down() {
        start.stop();
    }

    /** The chat lines a player has read, as plain text. */
    static List<String> chat(ServerPlayer player) {
        return player.chatLog().stream().map(Component::getString).toList();
    }

    static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Saves the item in Alex's hand to the library through the client's payload; returns the new entry's id. */
    String saveHeld(String name) {
        PacketDistributor.sendToServer(new LibraryPayloads.Act("", LibraryPayloads.Act.Action.SAVE, name + "||"));
        start.tick(1);
        List<String> ids = ItemLibrary.ids();
        return ids.get(ids.size() - 1);
    }

    /** Class names of the screens the client opened during the action. */
    List<String> screensOpenedBy(Runnable action) {
        int before = start.screens().size();
        action.run();
        return List.copyOf(start.screens().subList(before, start.screens().size()));
    }
}
