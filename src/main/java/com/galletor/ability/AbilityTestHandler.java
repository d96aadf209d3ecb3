/*
 * Previews one ability of the item in a player's open edit session. The handler finds the session,
 * checks two permission nodes, throttles per player, and validates the payload's edited stack
 * against the session using configured limits. It then reads the stack's abilities and passes the
 * indexed one to AbilityRunner.preview. The static LAST map holds each player's last accepted run
 * and is emptied by clear(). Permission denial is audit-logged and a validation failure is
 * messaged to the player; every other early exit is silent.
 */
package com.galletor.ability;

import com.galletor.Galletor;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.EditSession;
import com.galletor.editor.EditValidator;
import com.galletor.editor.ValidationResult;
import com.galletor.log.GalletorAuditLog;
import com.galletor.network.TestAbilityPayload;
import com.galletor.permission.PermissionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Trial-runs one ability of the item being edited. */
public final class AbilityTestHandler {

    private AbilityTestHandler() {}

    /** Minimum time between two test runs of the same player. */
    private static final long COOLDOWN_MS = 1_200L;
    private static final Map<UUID, Long> LAST = new HashMap<>();

    public static void clear() { LAST.clear(); }

    public static void handle(TestAbilityPayload payload, IPayloadContext context) {
        // Only a ServerPlayer sender is handled; any other context returns without effect.
        if (!(context.player() instanceof ServerPlayer player)) return;

        // The lookup uses both the player's UUID and the payload's session id; with no match the
        // request is dropped.
        Optional<EditSession> session = Galletor.sessions().find(player.getUUID(), payload.sessionId());
        if (session.isEmpty()) return;

        if (!PermissionService.has(player, "galletor.edit")
                || !PermissionService.has(player, "galletor.abilities")) {
            GalletorAuditLog.deniedAccess(player, "galletor.abilities");
            return;
        }
        // This runs after the permission check, so a denied request never stamps LAST. A request
        // that then fails validation or carries a bad index still counts as a run and starts the
        // cooldown.
        if (throttled(player)) return;

        Set<String> granted = PermissionService.grantedEditingNodes(player);
        EditValidator.Limits limits = new EditValidator.Limits(
                GalletorConfig.INSTANCE.maxAttributeAmount.get(),
                GalletorConfig.INSTANCE.maxEnchantmentLevel.get(),
                GalletorConfig.INSTANCE.maxDurability.get());

        ValidationResult result = EditValidator.validate(payload.edited(), session.get(), granted, limits);
        if (!result.ok()) {
            player.sendSystemMessage(result.detail() == null
                    ? Component.translatable(result.messageKey())
                    : Component.translatable(result.messageKey(), result.detail()));
            return;
        }

        List<Ability> abilities = AbilityStorage.read(payload.edited());
        // A bad index is dropped without a message; with two abilities, only index 0 or 1 passes.
        if (payload.index() < 0 || payload.index() >= abilities.size()) return;

        // The preview runs on the stack carried in the payload, not on one taken from the player's
        // inventory.
        AbilityRunner.preview(player.serverLevel(), player, payload.edited(),
                abilities.get(payload.index()), AbilityRunner.Origin.none());

        player.sendSystemMessage(Component.translatable("galletor.result.tested"));
    }

    private static boolean throttled(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Long last = LAST.get(player.getUUID());
        // A run at 10000 stamps 10000. A request at 11000 gives 1000 < 1200, so it is throttled
        // and the stamp stays. A request at 11200 gives 1200, which passes and is stamped.
        if (last != null && now - last < COOLDOWN_MS) return true;
        LAST.put(player.getUUID(), now);
        return false;
    }
}
