/*
 * Resolves a player's access to permission nodes. It first asks the LuckPerms compat layer for a
 * three-valued answer, and when that answer is undefined it checks the player's permission level
 * against the configured fallback. grantedEditingNodes runs that check over each component node in
 * a fixed order and collects the nodes that pass.
 */
package com.galletor.permission;

import com.galletor.compat.luckperms.LuckPermsCompat;
import com.galletor.config.GalletorConfig;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Answers whether a player may use a permission node.
 *
 * <p>LuckPerms is asked first; its three-way answer is kept, and only when it has no
 * opinion does the check fall back to the configured operator level.
 */
public final class PermissionService {

    private PermissionService() {
    }

    /**
     * The order here becomes the iteration order of grantedEditingNodes' result. EDIT is not in
     * this list, so it is never reported there.
     */
    private static final List<String> COMPONENT_NODES = List.of(
            PermissionNodes.APPEARANCE, PermissionNodes.STATS, PermissionNodes.COMPONENTS,
            PermissionNodes.ABILITIES, PermissionNodes.VISUALS, PermissionNodes.LIBRARY,
            PermissionNodes.APOTHEOSIS, PermissionNodes.NBT);

    /**
     * Whether the player may use this node: LuckPerms' explicit answer, or the fallback
     * operator level when it is undefined.
     */
    public static boolean has(ServerPlayer player, String node) {
        return switch (LuckPermsCompat.checkPermission(player.getUUID(), node)) {
            case TRUE -> true;
            case FALSE -> false;
            // Only an undefined answer reaches the config. An explicit FALSE denies the node even
            // to an operator above the fallback level.
            case UNDEFINED -> player.hasPermissions(GalletorConfig.INSTANCE.fallbackOpLevel.get());
        };
    }

    /**
     * Which component nodes this player may use, in declaration order.
     *
     * <p>The parent {@link PermissionNodes#EDIT} node is not part of this set.
     */
    public static Set<String> grantedEditingNodes(ServerPlayer player) {
        // LinkedHashSet keeps insertion order, so the result follows COMPONENT_NODES. Each node
        // costs one call to has, and so one LuckPerms query.
        Set<String> granted = new LinkedHashSet<>();
        for (String node : COMPONENT_NODES) {
            if (has(player, node)) {
                granted.add(node);
            }
        }
        return granted;
    }
}
