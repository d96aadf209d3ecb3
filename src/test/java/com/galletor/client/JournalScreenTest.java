/*
 * Drives the journal screen end to end in one test. An edit is applied in the editor first, so the
 * journal holds one entry. The search box, the scope buttons and the grouping buttons are then
 * checked by whether that entry's badge or the empty message is drawn. Clicking the badge opens
 * the detail screen, whose locate, copy, revoke and restore buttons are judged by chat lines and
 * by how many slots hold a Relic, and back returns to the journal. Each later check counts on the
 * state the earlier steps left, so the order matters.
 */
package com.galletor.client;

import static com.galletor.client.Hands.box;
import static com.galletor.client.Hands.click;
import static com.galletor.client.Hands.clickText;
import static com.galletor.client.Hands.drawn;
import static com.galletor.client.Hands.find;
import static com.galletor.client.Hands.retype;
import static com.galletor.client.Hands.screen;
import static com.galletor.client.Hands.t;
import static com.galletor.client.Hands.type;
import static com.galletor.client.Hands.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.client.gui.JournalDetailScreen;
import com.galletor.client.gui.JournalScreen;
import com.galletor.moderation.ModerationHandler;

import org.junit.jupiter.api.Test;

/** J32: the journal searched, scoped and opened on an edit; the detail locates, copies, revokes, restores, goes back. */
class JournalScreenTest extends ClientFixture {

    @Test
    void journalFindsTheEditAndItsDetailActsOnIt() {
        openEditor();
        // Names the held item Relic, so the applied edit is the entry the journal lists and the
        // name that relics() counts.
        type(box(0), "Relic");
        apply();

        run("/galletor journal");
        screen(JournalScreen.class);
        String badge = t("galletor.journal.badge.edits", 1);
        assertNotNull(find(badge));
        // A search matching no entry must leave only the empty message, and clearing it with
        // retype brings the full list back for the scope checks.
        type(box(0), "zzz");
        start.tick(2);
        assertTrue(drawn().contains(t("galletor.journal.empty")));
        retype(box(0), "");
        start.tick(2);
        // The only record here is an edit, so the handouts scope shows the empty message until the
        // all scope is picked again.
        click(widget(t("galletor.journal.scope.handouts")));
        start.tick(2);
        assertTrue(drawn().contains(t("galletor.journal.empty")));
        click(widget(t("galletor.journal.scope.all")));
        start.tick(2);
        // Grouping by type must still show the edit's badge, and grouping by item is chosen again
        // before the badge is clicked.
        click(widget(t("galletor.journal.by_type")));
        start.tick(2);
        assertNotNull(find(badge));
        click(widget(t("galletor.journal.by_item")));
        start.tick(2);

        clickText(badge);
        start.tick(2);
        screen(JournalDetailScreen.class);
        ModerationHandler.clear();                          // the sweeps' throttle is by the clock
        click(widget(t("galletor.journal.locate")));
        start.tick(2);
        // Locate must report exactly one match in chat, the held Relic.
        assertTrue(heard("galletor.moderation.found", 1));
        click(widget(t("galletor.journal.copy")));
        start.tick(2);
        // Copy adds a second Relic, so two slots carry that name afterwards.
        assertEquals(2, relics());

        // Cleared again before revoke, for the same reason as before locate.
        ModerationHandler.clear();
        click(widget(t("galletor.journal.revoke")));
        start.tick(2);
        // Revoke leaves no Relic at all, so the copy is removed along with the original.
        assertEquals(0, relics());
        click(widget(t("galletor.journal.restore")));
        start.tick(2);
        assertTrue(heard("galletor.moderation.restore_done"));
        // Once restore has run, the revoke button is offered again.
        assertNotNull(widget(t("galletor.journal.revoke")));

        click(widget(t("galletor.journal.back")));
        screen(JournalScreen.class);
    }

    /**
     * True only when some chat line equals, in full, the text t gives for the key and args; a line
     * that merely contains it does not count.
     */
    private boolean heard(String key, Object... args) {
        String line = t(key, args);
        return player.chatLog().stream().anyMatch(c -> c.getString().equals(line));
    }

    /**
     * Counts slots, not items: a stack of several Relics counts once, and empty slots do not match
     * the name.
     */
    private int relics() {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).getHoverName().getString().equals("Relic")) count++;
        }
        return count;
    }
}
