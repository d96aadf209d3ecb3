package com.galletor.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.compat.luckperms.LuckPermsCompat;
import com.galletor.config.GalletorConfig;

import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;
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

    /** A LuckPerms API object answering only {@code method}, from the call's arguments. */
    private static <T> T fake(Class<T> type, String method, Function<Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
            if (m.getName().equals(method)) return answer.apply(args);
            throw new UnsupportedOperationException(m.getName());
        }));
    }

    @Test
    void luckPermsExplicitAnswerComesBeforeTheOpLevel() throws Exception {
        Map<String, Tristate> answers = new HashMap<>();
        LuckPerms luckPerms = fake(LuckPerms.class, "getUserManager", a -> fake(UserManager.class, "getUser", user ->
                fake(User.class, "getCachedData", c -> fake(CachedDataManager.class, "getPermissionData", d ->
                        fake(CachedPermissionData.class, "checkPermission", node ->
                                answers.getOrDefault(user[0] + " " + node[0], Tristate.UNDEFINED))))));
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        Method unregister = LuckPermsProvider.class.getDeclaredMethod("unregister");
        register.setAccessible(true);
        unregister.setAccessible(true);
        register.invoke(null, luckPerms);
        ModList.get().add(LuckPermsCompat.MOD_ID);
        Start start = Start.boot();
        try {
            start.startServer(world);
            ServerPlayer op = start.login("Alex", 4, "minecraft:diamond_sword");
            ServerPlayer guest = start.login("Bob", 0, "minecraft:diamond_sword");
            answers.put(op.getUUID() + " galletor.edit", Tristate.FALSE);
            answers.put(guest.getUUID() + " galletor.edit", Tristate.TRUE);

            String log = serverLog(() -> assertEquals(0, start.command(op, "/galletor edit")));
            assertTrue(log.contains("[Galletor][DENIED] player=Alex (" + op.getUUID() + ") missing node=galletor.edit"), log);
            assertEquals(1, start.command(guest, "/galletor trace"));
            assertEquals(1, start.command(op, "/galletor library"));
            assertEquals(0, start.command(guest, "/galletor library"));
        } finally {
            start.stop();
            ModList.get().remove(LuckPermsCompat.MOD_ID);
            unregister.invoke(null);
            LuckPermsCompat.init();
        }
    }
}
