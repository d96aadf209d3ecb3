package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.network.ApplyEditPayload;
import com.galletor.network.OpenEditorPayload;

import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J7: /galletor trace names who last edited the held item and when, or says it is untracked. */
class TraceCommandTest extends CommandFixture {
    @Test
    void traceTellsAnEditedItemFromAnUntrackedOne() {
        assertEquals(1, start.command(player, "/galletor trace"));
        assertEquals(List.of(text("galletor.journal.untracked")), chat(player));

        start.command(player, "/galletor edit");
        OpenEditorPayload open = (OpenEditorPayload) start.received(player).get(0);
        ItemStack edited = open.stack().copy();
        edited.set(DataComponents.CUSTOM_NAME, Component.literal("Dawn"));
        PacketDistributor.sendToServer(new ApplyEditPayload(open.sessionId(), edited));
        start.tick(1);

        assertEquals(1, start.command(player, "/galletor trace"));
        String[] around = text("galletor.journal.traced", "Alex", "\u0000").split("\u0000");
        String last = chat(player).get(chat(player).size() - 1);
        assertTrue(Pattern.matches(Pattern.quote(around[0]) + "\\d\\d/\\d\\d \\d\\d:\\d\\d" + Pattern.quote(around[1]), last), last);
    }
}
