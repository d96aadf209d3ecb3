package com.galletor.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.compat.luckperms.LuckPermsCompat;
import com.galletor.config.GalletorConfig;

import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: with LuckPerms absent a node falls back to the op level, and every refusal is written to the audit log. */
public class PermissionTest {
    @TempDir
    Path world;

    /** What the server log (slf4j-simple writes to System.err) receives while the action runs. */
    public static String serverLog(Runnable action) {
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
            assertEquals(LuckPermsCompat.Answer.UNDEFINED, LuckPermsCompat.checkPermission(op.getUUID(), "galletor.edit"));

            assertEquals(1, start.command(op, "/galletor trace"));
            String log = serverLog(() -> assertEquals(0, start.command(guest, "/galletor library")));
            assertTrue(log.contains("[Galletor][DENIED] player=Bob (" + guest.getUUID() + ") missing node=galletor.library"), log);
            assertEquals(List.of(Component.translatable("galletor.command.no_permission").getString()),
                    guest.chatLog().stream().map(Component::getString).toList());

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
}
