package com.galletor.client;

import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.widget;

import com.galletor.ServerFixture;
import com.galletor.client.gui.EditorScreen;

import net.minecraft.world.item.ItemStack;

/** The server fixture; the client plays the screens the server opens. */
abstract class ClientFixture extends ServerFixture {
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
