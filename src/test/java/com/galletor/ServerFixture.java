package com.galletor;

import com.galletor.library.ItemLibrary;
import com.galletor.network.LibraryPayloads;

import host.Start;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A server with one operator (level 4) logged in holding a diamond sword; that player's client runs here. */
public abstract class ServerFixture {
    @TempDir
    protected Path world;
    protected Start start;
    protected ServerPlayer player;

    @BeforeEach
    protected void up() {
        start = Start.boot();
        start.startServer(world);
        player = start.login("Alex", 4, "minecraft:diamond_sword");
    }

    @AfterEach
    protected void down() {
        Minecraft.getInstance().setScreen(null);
        start.stop();
    }

    /** Saves the item in Alex's hand to the library through the client's payload; returns the new entry's id. */
    protected String saveHeld(String name) {
        PacketDistributor.sendToServer(new LibraryPayloads.Act("", LibraryPayloads.Act.Action.SAVE, name + "||"));
        start.tick(1);
        return ItemLibrary.ids().get(ItemLibrary.ids().size() - 1);
    }
}
