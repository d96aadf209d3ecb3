/*
 * Serves the item library to clients: each query or action packet is ignored unless it comes from
 * a server player, and is refused when the library is disabled or the player lacks the node.
 * Actions dispatch to save, delete, take or give, and each action packet ends with a first-page
 * refresh. Handing out an entry goes through hand, which mints a copy, journals it with its
 * edition, delivers it and logs the giver and recipient.
 */
package com.galletor.library;

import com.galletor.Galletor;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.ItemStamp;
import com.galletor.log.EditJournal;
import com.galletor.log.GalletorAuditLog;
import com.galletor.network.LibraryPayloads;
import com.galletor.permission.PermissionService;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server side of the library: search on demand, save the held item and hand an
 * entry out.
 */
public final class LibraryHandler {

    private LibraryHandler() {}

    /**
     * Returns silently when the sender is not a server player; allowed sends its own message or
     * audit line.
     */
    public static void handleQuery(LibraryPayloads.Query payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!allowed(player, "galletor.library")) return;
        send(player, payload.filter());
    }

    /**
     * The page carries at most PAGE_SIZE matches but the library's total size, whatever the
     * filter.
     */
    public static void send(ServerPlayer player, String filter) {
        List<LibraryEntry> entries = ItemLibrary.search(filter, LibraryPayloads.PAGE_SIZE);
        Galletor.sendToPlayer(player, new LibraryPayloads.Page(filter, ItemLibrary.size(), entries));
    }

    public static void handleAct(LibraryPayloads.Act payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!allowed(player, "galletor.library")) return;

        // Catching runtime failures here reports them to the player and still lets the refresh
        // below run.
        try {
            switch (payload.action()) {
                case SAVE -> save(player, payload.argument());
                case DELETE -> delete(player, payload.id());
                case TAKE -> take(player, payload.id());
                case GIVE -> give(player, payload.id(), payload.argument());
            }
        } catch (RuntimeException exception) {
            Galletor.LOGGER.error("[Galletor] Library action failed.", exception);
            player.sendSystemMessage(Component.translatable("galletor.library.failed"));
        }

        // Every action is followed by a refresh of the first page.
        send(player, "");
    }

    private static void save(ServerPlayer player, String argument) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            player.sendSystemMessage(Component.translatable("galletor.library.nothing_held"));
            return;
        }

        // The argument carries "name|occasion|cap". Any one of them may be empty.
        String[] parts = (argument == null ? "" : argument).split("\\|", -1);
        // Splitting with -1 keeps trailing empty parts, so "Sword|Feast|" gives ["Sword", "Feast",
        // ""] and a null argument gives [""], leaving name and occasion empty and the cap at 0.
        String name = parts.length > 0 ? parts[0] : "";
        String occasion = parts.length > 1 ? parts[1] : "";
        int limit = 0;
        if (parts.length > 2) {
            // The cap is clamped to 0..9999, so "12000" becomes 9999 and "-5" becomes 0; text that
            // is not a number leaves it at 0.
            try { limit = Math.max(0, Math.min(9999, Integer.parseInt(parts[2].trim()))); }
            catch (NumberFormatException ignored) {}
        }

        // A null entry is reported as the library being full.
        LibraryEntry entry = ItemLibrary.put(player, held, name, occasion, limit);
        player.sendSystemMessage(entry == null
                ? Component.translatable("galletor.library.full")
                : Component.translatable("galletor.library.saved", entry.name(), entry.id()));
    }

    private static void delete(ServerPlayer player, String id) {
        boolean removed = ItemLibrary.remove(id);
        player.sendSystemMessage(Component.translatable(removed ? "galletor.library.deleted" : "galletor.library.unknown", id));
        // Only a removal that actually happened is written to the server log.
        if (removed) Galletor.LOGGER.info("[Galletor][LIBRARY] {} deleted entry {}.", player.getGameProfile().getName(), id);
    }

    /** Taking is a hand-off to oneself, so it is checked and logged the same as giving. */
    private static void take(ServerPlayer player, String id) {
        hand(player, player, id);
    }

    private static void give(ServerPlayer staff, String id, String recipientName) {
        ServerPlayer recipient = staff.server.getPlayerList().getPlayerByName(recipientName);
        if (recipient == null) {
            // Only an online player can receive the item.
            staff.sendSystemMessage(Component.translatable("galletor.library.no_player", recipientName));
            return;
        }
        hand(staff, recipient, id);
    }

    /**
     * Hands one entry over and journals the handout. Returns whether it did.
     */
    public static boolean hand(ServerPlayer staff, ServerPlayer recipient, String id) {
        // Each refusal returns false before anything is minted, journaled or delivered.
        LibraryEntry entry = ItemLibrary.get(id);
        if (entry == null) {
            staff.sendSystemMessage(Component.translatable("galletor.library.unknown", id));
            return false;
        }
        if (entry.exhausted()) {
            staff.sendSystemMessage(Component.translatable("galletor.library.exhausted", entry.limit()));
            return false;
        }

        ItemStack copy = ItemLibrary.mint(staff.server, entry.id());
        if (copy.isEmpty()) {
            staff.sendSystemMessage(Component.translatable("galletor.library.failed"));
            return false;
        }
        // The edition comes from the minted copy's stamp, 0 when it has none.
        int edition = editionOf(copy);
        // The handout is journaled before delivery, while the copy still holds its full stack for
        // the journal to read.
        EditJournal.handout(staff, recipient, copy, entry.id(), edition);

        // When the inventory cannot take the copy, it is dropped by the recipient instead of being
        // lost.
        if (!recipient.getInventory().add(copy)) recipient.drop(copy, false);

        staff.sendSystemMessage(Component.translatable("galletor.library.given",
                entry.name(), recipient.getGameProfile().getName(), edition));
        // On a take the staff member is the recipient, so the received message would only repeat
        // the given one.
        if (recipient != staff) {
            recipient.sendSystemMessage(Component.translatable("galletor.library.received", entry.name()));
        }

        Galletor.LOGGER.info("[Galletor][GIVE] {} gave {} #{} to {}.",
                staff.getGameProfile().getName(), entry.id(), edition, recipient.getGameProfile().getName());
        return true;
    }

    private static int editionOf(ItemStack stack) {
        CompoundTag stamp = ItemStamp.read(stack);
        // getInt yields 0 when the stamp has no edition key.
        return stamp == null ? 0 : stamp.getInt("edition");
    }

    /** The library must be enabled and the player must hold the node. */
    private static boolean allowed(ServerPlayer player, String node) {
        // The config check comes first and tells the player; a missing node is silent to the
        // player and goes only to the audit log.
        if (!GalletorConfig.INSTANCE.libraryEnabled.get()) {
            player.sendSystemMessage(Component.translatable("galletor.library.disabled"));
            return false;
        }
        if (!PermissionService.has(player, node)) {
            GalletorAuditLog.deniedAccess(player, node);
            return false;
        }
        return true;
    }
}
