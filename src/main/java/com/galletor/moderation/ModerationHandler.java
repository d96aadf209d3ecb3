/*
 * Serves staff moderation payloads on the server and purges revoked items when a player logs in.
 * handle checks the edit permission and dispatches to locate, revoke, restore or copy. Locate and
 * revoke share a two-second per-staff cooldown, and both end by reporting the key's destruction
 * tally. Revoking adds the key to the revocation registry before sweeping online inventories, so
 * joins and the contact sweep go on enforcing it. register also hooks up the contact sweep.
 */
package com.galletor.moderation;

import com.galletor.Galletor;
import com.galletor.log.EditJournal;
import com.galletor.log.GalletorAuditLog;
import com.galletor.network.ModerationPayload;
import com.galletor.permission.PermissionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handles moderation requests from staff: locate, revoke, restore and copy of
 * stamped items. Locate and revoke scan every online inventory and are
 * rate-limited per staff member. Revoked items are also removed on join.
 */
public final class ModerationHandler {

    /** Minimum time between inventory sweeps by the same staff member. */
    private static final long SWEEP_COOLDOWN_MS = 2000L;

    /**
     * Last accepted sweep time per staff UUID. In this class only clear removes entries.
     */
    private static final Map<UUID, Long> LAST_SWEEP = new HashMap<>();

    private ModerationHandler() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ModerationHandler::onPlayerJoin);
        ContactSweep.register();
    }

    /** Drops all sweep cooldowns. */
    public static void clear() {
        LAST_SWEEP.clear();
    }

    /** Removes revoked items from a joining player and tells them if any were taken. */
    private static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A count of zero stays silent; the player is told and the removal logged only when
        // something was taken.
        int purged = RevocationRegistry.applyOnJoin(player);
        if (purged > 0) {
            player.sendSystemMessage(Component.translatable("galletor.moderation.revoked_yours"));
            Galletor.LOGGER.info("[Galletor] Removed {} revoked item(s) from {} on join.",
                    purged, player.getGameProfile().getName());
        }
    }

    public static void handle(ModerationPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer sp)) return;

        if (!PermissionService.has(sp, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(sp, "galletor.edit");
            return;
        }

        // Only locate and revoke go through throttled; restore and copy run on every permitted
        // request.
        switch (payload.action()) {
            case LOCATE -> locate(sp, payload.key());
            case REVOKE -> revoke(sp, payload.key());
            case RESTORE -> restore(sp, payload.key());
            case COPY -> copy(sp, payload.snapshot());
        }
    }

    private static void locate(ServerPlayer staff, String key) {
        if (throttled(staff)) return;
        // Ender chest hits arrive with negative slot numbers, encoded as -1 - slot.
        List<ItemTracker.Found> hits = ItemTracker.locate(staff.server, key);
        if (hits.isEmpty()) {
            staff.sendSystemMessage(Component.translatable("galletor.moderation.not_found"));
            // The tally is still reported when nothing is held online, since destroyed copies may
            // be all that is left of the key.
            sendTally(staff, key);
            return;
        }
        staff.sendSystemMessage(Component.translatable("galletor.moderation.found", hits.size()));
        for (ItemTracker.Found hit : hits) {
            // Negating a negative slot and subtracting one recovers the ender chest index: -1 maps
            // to 0, -27 to 26.
            staff.sendSystemMessage(Component.translatable(
                    hit.slot() < 0 ? "galletor.moderation.at_ender" : "galletor.moderation.at_slot",
                    hit.holder().getGameProfile().getName(),
                    hit.slot() < 0 ? (-hit.slot() - 1) : hit.slot()));
        }
        sendTally(staff, key);
    }

    /** Reports the destruction tally for a key, if there is one. */
    private static void sendTally(ServerPlayer staff, String key) {
        DestructionLedger.Tally tally = DestructionLedger.tally(key);
        if (tally == null) return;
        // A declared edition size selects the limited message with destroyed, size and
        // unaccounted, for example 7, 10 and 3. Otherwise only the destroyed count is shown.
        staff.sendSystemMessage(tally.editionSize() > 0
                ? Component.translatable("galletor.moderation.tally_limited",
                        tally.destroyed(), tally.editionSize(), tally.unaccounted())
                : Component.translatable("galletor.moderation.tally_open",
                        tally.destroyed()));
    }

    private static void revoke(ServerPlayer staff, String key) {
        // A throttled request returns before the registry is touched, so it revokes nothing.
        if (throttled(staff)) return;
        // Enforced on contact from now on; online holdings are removed right away.
        RevocationRegistry.revoke(key);
        // Each online holding removed here is recorded in the ledger under this key, so the tally
        // sent below already includes them.
        int removed = ItemTracker.revoke(staff.server, key);
        staff.sendSystemMessage(Component.translatable("galletor.moderation.revoke_done", removed));
        staff.sendSystemMessage(Component.translatable("galletor.moderation.revoke_scope"));
        sendTally(staff, key);
        Galletor.LOGGER.warn("[Galletor][REVOKE] {} revoked edit {} ({} removed online, {} revocation(s) now enforced on contact).",
                staff.getGameProfile().getName(), key, removed, RevocationRegistry.size());
    }

    private static void restore(ServerPlayer staff, String key) {
        // The reply depends only on whether the registry had the key.
        boolean lifted = RevocationRegistry.restore(key);
        staff.sendSystemMessage(Component.translatable(lifted
                ? "galletor.moderation.restore_done" : "galletor.moderation.restore_none"));
    }

    private static void copy(ServerPlayer staff, String editId) {
        ItemStack copy = EditJournal.snapshot(staff.server, editId);
        // An empty stack means no snapshot exists for that edit id.
        if (copy.isEmpty()) {
            staff.sendSystemMessage(Component.translatable("galletor.moderation.no_snapshot"));
            return;
        }
        // When the inventory cannot take the whole copy, what remains of the stack is dropped at
        // the staff member, so it is not lost.
        if (!staff.getInventory().add(copy)) {
            staff.drop(copy, false);
        }
        staff.sendSystemMessage(Component.translatable("galletor.moderation.copy_done"));
        Galletor.LOGGER.info("[Galletor][COPY] {} took a copy of edit {}.",
                staff.getGameProfile().getName(), editId);
    }

    /**
     * The time is recorded only when a request is let through, so the cooldown runs from the last
     * accepted sweep and rejected attempts do not extend it. Example: accepted at 0 ms, rejected
     * at 1500 ms, accepted at 2000 ms.
     */
    private static boolean throttled(ServerPlayer staff) {
        long now = System.currentTimeMillis();
        Long last = LAST_SWEEP.get(staff.getUUID());
        if (last != null && now - last < SWEEP_COOLDOWN_MS) {
            staff.sendSystemMessage(Component.translatable("galletor.moderation.too_fast"));
            return true;
        }
        LAST_SWEEP.put(staff.getUUID(), now);
        return false;
    }
}
