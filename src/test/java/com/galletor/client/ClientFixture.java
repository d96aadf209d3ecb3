package com.galletor.client;

import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.widget;

import com.galletor.client.gui.EditorScreen;

import host.Start;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A server with one operator logged in holding a sword; the client plays the screens the server opens. */
abstract class ClientFixture {
    @TempDir
    Path world;
    Start start;
    ServerPlayer player;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        player = start.login("Alex", 4, "minecraft:diamond_sword");
    }

    @AfterEach
    void down() {
        Minecraft.getInstance().setScreen(null);
        start.stop();
    }

    /** Runs a command as the player and lets the answers land. */
    void run(String command) {
        start.command(player, command);
        start.tick(2);
    }

    EditorScreen openEditor() {
        run("/galletor edit");
        return Hands.screen(EditorScreen.class);
    }

    /** Switches the editor to the tab titled by {@code labelKey}. */
    void tab(String labelKey) {
        Hands.clickText(t(labelKey));
    }

    /** Clicks Apply and lets the server answer. */
    void apply() {
        click(widget(t("galletor.ui.apply")));
        start.tick(2);
    }

    ItemStack hand() {
        return player.getMainHandItem();
    }

    static boolean closed() {
        return screen() == null;
    }
}
