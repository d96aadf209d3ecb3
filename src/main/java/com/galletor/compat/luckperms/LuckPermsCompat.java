/*
 * Asks LuckPerms, when it is loaded, for a player's explicit answer on a permission node. init()
 * reaches the LuckPerms API once the server has started and may be called again; every LuckPerms
 * type stays inside the nested Api class, so this class and its Answer enum load on a server
 * without LuckPerms. An absent mod, a user LuckPerms has not loaded, or any failure answers
 * UNDEFINED, and nothing here throws.
 */
package com.galletor.compat.luckperms;

import com.galletor.Galletor;
import com.galletor.compat.Reflect;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

/**
 * LuckPerms' three-way permission answer, reached without a hard dependency.
 *
 * <p>Only {@link Api} names LuckPerms types, and it is touched only after the mod was found.
 */
public final class LuckPermsCompat {

    public static final String MOD_ID = "luckperms";

    /** The answer for a node: an explicit grant, an explicit denial, or no opinion. */
    public enum Answer { TRUE, FALSE, UNDEFINED }

    private LuckPermsCompat() {}

    /** Whether init reached the API; checkPermission answers UNDEFINED until it has. */
    private static volatile boolean ready;

    /** Looks LuckPerms up; safe to call again, and silent when the mod is absent. */
    public static void init() {
        ready = false;
        if (!Reflect.modPresent(MOD_ID)) return;
        try {
            Api.connect();
            ready = true;
        } catch (Throwable t) {
            Galletor.LOGGER.warn("[Galletor] LuckPerms is loaded but its API could not be reached ({}). "
                    + "Permissions fall back to the operator level.", t.toString());
        }
    }

    /** LuckPerms' answer for this player and node, or UNDEFINED when it has none to give. */
    public static Answer checkPermission(UUID player, String node) {
        if (!ready || player == null || node == null) return Answer.UNDEFINED;
        try {
            return Api.check(player, node);
        } catch (Throwable t) {
            return Answer.UNDEFINED;
        }
    }

    /** The only place LuckPerms types are named; loaded once the mod is known to be there. */
    private static final class Api {

        private static LuckPerms luckPerms;

        static void connect() {
            luckPerms = LuckPermsProvider.get();
        }

        static Answer check(UUID player, String node) {
            // getUser answers only for users LuckPerms holds in memory (online players); an
            // unloaded user has no opinion here rather than a blocking load.
            User user = luckPerms.getUserManager().getUser(player);
            if (user == null) return Answer.UNDEFINED;
            return switch (user.getCachedData().getPermissionData().checkPermission(node)) {
                case TRUE -> Answer.TRUE;
                case FALSE -> Answer.FALSE;
                default -> Answer.UNDEFINED;
            };
        }
    }
}
