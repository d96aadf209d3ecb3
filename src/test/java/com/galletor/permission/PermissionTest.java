/*
 * Boots a separate server for each test in a temporary world and checks how command permission
 * nodes resolve. Without LuckPerms, the op level decides; with LuckPerms loaded, a node set
 * explicitly through /lp overrides the op level either way. serverLog captures what the server
 * writes to standard error so refusal audit lines can be checked, and turning auditLogEnabled off
 * silences them. Each test stops its server in finally; the LuckPerms test also removes the mod
 * and runs LuckPermsCompat.init again so later tests see no LuckPerms.
 */
package com.galletor.permission;

import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.clickText;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.gui.EditorScreen;
import com.galletor.compat.luckperms.LuckPermsCompat;
import com.galletor.config.GalletorConfig;
import com.galletor.network.OpenEditorPayload;

import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J4: LuckPerms' explicit answer comes first; without one (or without LuckPerms) a node falls back to the op level,
 * and every refusal is written to the audit log.
 */
public class PermissionTest {
    /**
     * JUnit supplies a fresh temporary directory for each test, used as the server's world folder.
     */
    @TempDir
    Path world;

    /** What the server log (slf4j-simple writes to System.err) receives while the action runs. */
    public static String serverLog(Runnable action) {
        // System.err is swapped for the whole process and put back in finally, so even a failing
        // action leaves it restored; autoflush makes each write reach the buffer before it is
        // read.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void opLevelMeetsTheFallbackAndRefusalsAreAudited() {
        Start start = Start.boot();
        start.startServer(world);
        try {
            ServerPlayer op = start.login("Alex", 2, "minecraft:diamond_sword");
            ServerPlayer guest = start.login("Bob", 1, "minecraft:diamond_sword");
            // Without LuckPerms the compat layer answers UNDEFINED, which leaves the decision to
            // the op-level fallback.
            assertEquals(LuckPermsCompat.Answer.UNDEFINED, LuckPermsCompat.checkPermission(op.getUUID(), "galletor.edit"));

            // command returns 1 on success and 0 on refusal: level 2 may trace, while level 1 is
            // refused the library, logs a DENIED line with name, UUID and node, and gets exactly
            // one chat line.
            assertEquals(1, start.command(op, "/galletor trace"));
            String log = serverLog(() -> assertEquals(0, start.command(guest, "/galletor library")));
            assertTrue(log.contains("[Galletor][DENIED] player=Bob (" + guest.getUUID() + ") missing node=galletor.library"), log);
            assertEquals(List.of(Component.translatable("galletor.command.no_permission").getString()),
                    guest.chatLog().stream().map(Component::getString).toList());

            // With auditing off, a refusal writes no DENIED line; auditing is turned back on in
            // finally.
            GalletorConfig.INSTANCE.auditLogEnabled.set(false);
            try {
                assertFalse(serverLog(() -> start.command(guest, "/galletor edit")).contains("DENIED"));
            } finally {
                GalletorConfig.INSTANCE.auditLogEnabled.set(true);
            }
        } finally {
            start.stop();
        }
    }

    @Test
    void luckPermsNodesSetByLpComeBeforeTheOpLevel() {
        // LuckPerms is registered as loaded before the server boots.
        Start.loadMod(LuckPermsCompat.MOD_ID);
        Start start = Start.boot();
        try {
            start.startServer(world);
            ServerPlayer op = start.login("Alex", 4, "minecraft:diamond_sword");
            ServerPlayer guest = start.login("Bob", 0, "minecraft:diamond_sword");
            // A level 0 player cannot run /lp but the console can, granting Bob galletor.edit
            // outright; Alex at level 4 denies himself the stats node.
            assertEquals(0, start.command(guest, "/lp user Bob permission set galletor.edit true"));
            assertEquals(1, start.console("/lp user Bob permission set galletor.edit true"));
            assertEquals(1, start.command(op, "/lp user Alex permission set galletor.stats false"));

            // Bob's explicit node beats his level 0, so the command succeeds and the last payload
            // he received is the editor opening.
            assertEquals(1, start.command(guest, "/galletor edit"));
            assertInstanceOf(OpenEditorPayload.class, start.received(guest).get(start.received(guest).size() - 1));
            start.command(op, "/galletor edit");
            start.tick(2);
            // In Alex's editor, the add-attribute button is disabled because stats is denied, yet
            // a rename on the appearance tab still applies.
            screen(EditorScreen.class);
            clickText(t("galletor.ui.tab.stats"));
            assertFalse(widget(t("galletor.ui.stats.add_attribute")).active);
            clickText(t("galletor.ui.tab.appearance"));
            type(box(0), "Dawn");                                   // a rename needs no stats node
            click(widget(t("galletor.ui.apply")));
            start.tick(2);
            assertEquals("Dawn", op.getMainHandItem().getHoverName().getString());

            // An explicit false denies Alex despite level 4 and is audited; unsetting Bob's node
            // returns him to the level 0 fallback, which refuses.
            start.console("/lp user Alex permission set galletor.edit false");
            String log = serverLog(() -> assertEquals(0, start.command(op, "/galletor edit")));
            assertTrue(log.contains("[Galletor][DENIED] player=Alex (" + op.getUUID() + ") missing node=galletor.edit"), log);
            start.console("/lp user Bob permission unset galletor.edit");
            assertEquals(0, start.command(guest, "/galletor edit"));
        } finally {
            // Cleanup closes the client screen, stops the server, removes LuckPerms from the mod
            // list and runs init again so the compat layer no longer sees it.
            Minecraft.getInstance().setScreen(null);
            start.stop();
            ModList.get().remove(LuckPermsCompat.MOD_ID);
            LuckPermsCompat.init();
        }
    }
}
