/*
 * Registers the server-side /galletor command tree and runs each branch: every handler first
 * refuses a source that is not a player, then checks one permission node, logging a denial to the
 * audit log, before it hands the real work to a handler, a session store or a network payload.
 * Branches return 1 on success and 0 on any refusal, which is what Brigadier reports back as the
 * command result. The edit, journal, log, trace and apotheosis branches share the galletor.edit
 * node, while library and give share galletor.library.
 */
package com.galletor.command;

import com.galletor.Galletor;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.EditSession;
import com.galletor.log.GalletorAuditLog;
import com.galletor.network.OpenEditorPayload;
import com.galletor.network.OpenJournalPayload;
import com.galletor.permission.PermissionService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The root {@code /galletor} command.
 *
 * <p>Every itemsmithing command hangs off this one root. The permission check sits
 * at the top of each branch and is made in server code.
 */
public final class GalletorCommand {

    private GalletorCommand() {}

    /** Hooks the root command and its subcommands. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each literal is a child of the same root, so the full forms are /galletor edit,
        // /galletor journal and so on; give needs both arguments, player first and then a
        // single-word id, before it can run.
        var root = Commands.literal("galletor")
                .then(Commands.literal("edit")
                        .executes(ctx -> edit(ctx.getSource())))
                // Two names for the same window.
                .then(Commands.literal("journal")
                        .executes(ctx -> log(ctx.getSource())))
                .then(Commands.literal("log")
                        .executes(ctx -> log(ctx.getSource())))
                // Explains the item in hand.
                .then(Commands.literal("trace")
                        .executes(ctx -> trace(ctx.getSource())))
                // The Apotheosis read-out for the item in hand, replied as chat lines.
                .then(Commands.literal("apotheosis")
                        .executes(ctx -> apotheosis(ctx.getSource())))
                // The curated catalogue.
                .then(Commands.literal("library")
                        .executes(ctx -> library(ctx.getSource())))
                // Hands a library item to another player.
                .then(Commands.literal("give")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests(LIBRARY_IDS)
                                        .executes(ctx -> give(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                StringArgumentType.getString(ctx, "id"))))));
        // Nothing is reachable until this registration runs; LIBRARY_IDS is already set by then
        // because static fields are initialised when the class is first loaded, before any static
        // method can be called.
        dispatcher.register(root);
    }

    /** Tab-completes the library ids for {@code /galletor give}. */
    private static final com.mojang.brigadier.suggestion.SuggestionProvider<
            CommandSourceStack> LIBRARY_IDS = (ctx, builder) -> {
        // The ids are read on every completion request, so the suggestions always track the
        // library's current contents.
        for (String id : com.galletor.library.ItemLibrary.ids()) builder.suggest(id);
        return builder.buildFuture();
    };

    /** Opens the catalogue. */
    private static int library(CommandSourceStack source) {
        // getPlayer returns null for a console or command-block source, and every branch below
        // then needs a ServerPlayer to send packets to or to check permissions on.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (libraryOff(source)) return 0;
        // The refusal is written to the audit log before the failure message, so every denied
        // attempt leaves a record even though the player only sees a chat error.
        if (!PermissionService.has(player, "galletor.library")) {
            GalletorAuditLog.deniedAccess(player, "galletor.library");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // The open packet goes first and the catalogue data follows it, so the client screen
        // already exists when the contents arrive.
        Galletor.sendToPlayer(player, new com.galletor.network.LibraryPayloads.Open());
        com.galletor.library.LibraryHandler.send(player, "");
        return 1;
    }

    /** Hands the library item straight to the recipient. */
    private static int give(CommandSourceStack source, ServerPlayer recipient, String id) {
        ServerPlayer staff = source.getPlayer();
        if (staff == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (libraryOff(source)) return 0;
        // The permission is checked on the issuer only; the recipient needs no permission, and
        // whether the hand-over worked depends only on the boolean returned by
        // LibraryHandler.hand.
        if (!PermissionService.has(staff, "galletor.library")) {
            GalletorAuditLog.deniedAccess(staff, "galletor.library");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // The whole act lives with the handler.
        return com.galletor.library.LibraryHandler.hand(staff, recipient, id) ? 1 : 0;
    }

    /** The library commands are refused while features.library is off, as its payloads are. */
    private static boolean libraryOff(CommandSourceStack source) {
        if (GalletorConfig.INSTANCE.libraryEnabled.get()) return false;
        source.sendFailure(Component.translatable("galletor.library.disabled"));
        return true;
    }

    /** Opens the journal. */
    private static int log(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (!PermissionService.has(player, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(player, "galletor.edit");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // The same window opens whether the player typed journal or log; as with library, the open
        // packet goes ahead of the first data send.
        Galletor.sendToPlayer(player, new OpenJournalPayload());
        com.galletor.log.JournalHandler.send(player, "", 0, "");
        return 1;
    }

    /** Works out why the item in hand looks the way it does, and says so. */
    private static int trace(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (!PermissionService.has(player, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(player, "galletor.edit");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // The computation lives in the handler.
        com.galletor.log.JournalHandler.trace(player);
        // Success is reported once the handler has been called; any reply to the player comes from
        // the handler itself.
        return 1;
    }

    /** Shows the Apotheosis read-out for the item in hand as chat lines. */
    private static int apotheosis(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (!PermissionService.has(player, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(player, "galletor.edit");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // Only the main-hand stack is read, and an empty list sends nothing while still returning
        // 1.
        java.util.List<String> lines = com.galletor.compat.apotheosis.ApotheosisReport.of(player.getMainHandItem());
        for (String line : lines) {
            // Each line becomes its own chat message; false stops the message from being broadcast
            // to operators.
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    /** Opens an edit session on the item held in the main hand. */
    private static int edit(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("galletor.command.players_only"));
            return 0;
        }
        if (!PermissionService.has(player, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(player, "galletor.edit");
            source.sendFailure(Component.translatable("galletor.command.no_permission"));
            return 0;
        }
        // Editing needs a real stack, so an empty main hand fails here, before any session is
        // created.
        ItemStack held = player.getItemBySlot(EquipmentSlot.MAINHAND);
        if (held.isEmpty()) {
            source.sendFailure(Component.translatable("galletor.command.empty_hand"));
            return 0;
        }
        // Remember the selected hotbar slot the item was taken from.
        int slot = player.getInventory().selected;
        // The editing nodes the staff member holds.
        java.util.Set<String> grantedNodes = PermissionService.grantedEditingNodes(player);
        // The session records the player, the hotbar index and the held stack together with the
        // granted nodes, so later steps can tell which slot the item came from.
        EditSession session = Galletor.sessions().open(player, slot, held, grantedNodes);
        // The client receives the session id, the session's stored original stack and the granted
        // nodes copied into a list, so the editor can show only the controls the player is allowed
        // to use.
        Galletor.sendToPlayer(player,
                new OpenEditorPayload(session.id(), session.original(), new java.util.ArrayList<>(grantedNodes)));
        return 1;
    }
}
