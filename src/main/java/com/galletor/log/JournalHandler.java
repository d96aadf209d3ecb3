/*
 * Answers journal requests on the server. handleQuery checks for a server player with the edit
 * permission, then send builds a page of grouped records under the packed grouping and scope. send
 * adds the selected group's history only while that group is still on the page, and ships both in
 * one Page payload. trace reports who stamped the held item and when, in the server's time zone.
 */
package com.galletor.log;

import com.galletor.Galletor;
import com.galletor.network.JournalPayloads;
import com.galletor.permission.PermissionService;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serves journal queries: grouped edit records and the history of a selected group. */
public final class JournalHandler {

    private JournalHandler() {}

    public static void handleQuery(JournalPayloads.Query query, IPayloadContext context) {
        // Payloads whose context has no server player are dropped with no reply.
        if (!(context.player() instanceof ServerPlayer sp)) return;
        if (!PermissionService.has(sp, "galletor.edit")) {
            GalletorAuditLog.deniedAccess(sp, "galletor.edit");
            return;
        }
        // A runtime failure while building or sending the page is logged and reported to the
        // player, so it does not propagate out of the handler.
        try {
            send(sp, query.filter(), query.grouping(), query.selected());
        } catch (RuntimeException e) {
            Galletor.LOGGER.error("[Galletor] Journal query failed.", e);
            sp.sendSystemMessage(Component.translatable("galletor.journal.failed"));
        }
    }

    /** Send the journal under the given view, with the selected group's history if it is still listed. */
    public static void send(ServerPlayer player, String filter, int packed, String selected) {
        EditJournal.Grouping mode = JournalPayloads.grouping(packed);
        EditJournal.Scope scope = JournalPayloads.scope(packed);
        List<JournalGroup> groups = EditJournal.groups(filter, mode, scope, JournalPayloads.PAGE_SIZE);
        // A selection that is not among the listed groups, for instance because the filter now
        // excludes it, fetches no history.
        boolean kept = groups.stream().anyMatch(g -> g.key().equals(selected));
        List<EditRecord> detail = kept
                ? EditJournal.history(selected, mode, scope, JournalPayloads.DETAIL_SIZE) : List.of();
        // The view is packed again from the decoded enums' ordinals, so the client gets back the
        // grouping and scope actually used. The selection is echoed as empty whenever the history
        // is empty, which also covers a listed group with no records.
        Galletor.sendToPlayer(player, new JournalPayloads.Page(
                filter, JournalPayloads.pack(mode.ordinal(), scope.ordinal()), EditJournal.size(),
                detail.isEmpty() ? "" : selected, groups, detail));
    }

    /** Trace the item held in the staff's main hand. */
    public static void trace(ServerPlayer player) {
        EditRecord record = EditJournal.find(player.getMainHandItem());
        player.sendSystemMessage(record == null
                ? Component.translatable("galletor.journal.untracked")
                : Component.translatable("galletor.journal.traced",
                        record.author(), formatted(record.timestamp())));
    }

    /**
     * Formats as day/month hour:minute in the server's default zone, with no year.
     */
    static String formatted(long timestamp) {
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }
}
