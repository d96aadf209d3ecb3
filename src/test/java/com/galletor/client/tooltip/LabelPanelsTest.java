/*
 * Checks how a stored item label shapes the client tooltip, using the game's tooltip hooks on a
 * booted server with one logged-in player. The first test switches the tooltip host preference to
 * the Galletor host and puts the configured value back afterwards. It compares the colour event
 * with the layout's colours for a themed label, then with fixed values once the label has its own
 * frame. It also checks the gathered rows: panel rows at the head and foot, with the host's rows
 * between them. The second test shows that a short occasion on a stamped item becomes a badge row
 * and leaves the text lines, while a long one does not.
 */
package com.galletor.client.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.compat.TooltipHost;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.ItemStamp;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;

import host.Start;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J35: with the Galletor host the label and its layout colour the tooltip, and the gathered rows become the panel's. */
class LabelPanelsTest {
    /**
     * A fresh directory for the server's world in each test.
     */
    @TempDir
    Path world;

    @Test
    void galletorHostColoursThePanelAndLaysItsRowsAroundTheHostRows() {
        Start start = Start.boot();
        start.startServer(world);
        // Read before the change so the finally block can put the shared config value back for
        // later tests.
        TooltipHost.Preference configured = GalletorConfig.INSTANCE.tooltipHost.get();
        try {
            start.login("Tess", 0, null);
            GalletorConfig.INSTANCE.tooltipHost.set(TooltipHost.Preference.GALLETOR);
            ItemStack stack = new ItemStack(Items.IRON_SWORD);
            ItemLabel label = new ItemLabel();
            label.theme(ItemLabel.Theme.FRAMED);
            label.color(0x3366CC);
            LabelStorage.write(stack, label);
            // The layout taken from the label once its theme and colour are set; its colour
            // methods give the expected unframed values.
            PanelLayout layout = label.panel();

            // Without a frame, the event's three colours are the ones the layout derives from the
            // label colour.
            RenderTooltipEvent.Color themed = ClientHooks.onRenderTooltipColor(stack);
            assertEquals(List.of(layout.background(0x3366CC), layout.borderStart(0x3366CC), layout.borderEnd(0x3366CC)),
                    List.of(themed.getBackground(), themed.getBorderStart(), themed.getBorderEnd()));

            label.frame(true);
            label.border(0xC08040);
            label.background(0xE0101820);
            LabelStorage.write(stack, label);
            RenderTooltipEvent.Color framed = ClientHooks.onRenderTooltipColor(stack);
            // With a frame, the background passes through as given and the border start gains full
            // alpha. The border end halves each channel: 0xC0, 0x80 and 0x40 become 0x60, 0x40 and
            // 0x20.
            assertEquals(List.of(0xE0101820, 0xFFC08040, 0xFF604020),
                    List.of(framed.getBackground(), framed.getBorderStart(), framed.getBorderEnd()));

            List<Component> lines = lines(stack);
            // Expected count is the host lines minus the name row plus three panel rows; for
            // example, four host lines give 4 - 1 + 3 = 6 rows.
            List<ClientTooltipComponent> rows = ClientHooks.gatherTooltipComponents(stack, lines,
                    Minecraft.getInstance().font);
            // FRAMED: icon and name, a ticked rule, the host's rows without its name row, then the foot.
            assertEquals(lines.size() - 1 + 3, rows.size());
            PanelRenderer head = assertInstanceOf(PanelRenderer.class, rows.get(0));
            PanelRenderer rule = assertInstanceOf(PanelRenderer.class, rows.get(1));
            PanelRenderer foot = assertInstanceOf(PanelRenderer.class, rows.get(rows.size() - 1));
            // Heights: 24 for the icon and name, 5 for the rule, 3 for the foot.
            assertEquals(List.of(24, 5, 3), List.of(head.getHeight(), rule.getHeight(), foot.getHeight()));
            int width = head.getWidth(Minecraft.getInstance().font);
            // The head may be wider than the layout width but never narrower, and the foot must
            // match the head's width exactly.
            assertTrue(width >= layout.width());
            assertEquals(width, foot.getWidth(Minecraft.getInstance().font));
            // Every row between the rule and the foot is one of the host's own, not a panel row.
            rows.subList(2, rows.size() - 1).forEach(row -> assertFalse(row instanceof PanelRenderer));
        } finally {
            // Restored even when an assertion fails, since the config instance is static and
            // outlives this test.
            GalletorConfig.INSTANCE.tooltipHost.set(configured);
            start.stop();
        }
    }

    @Test
    void aShortStampedOccasionBecomesABadgeAndLeavesTheText() {
        Start start = Start.boot();
        start.startServer(world);
        try {
            ServerPlayer tess = start.login("Tess", 0, null);
            ItemStack stack = new ItemStack(Items.IRON_SWORD);
            // Stamped before the label is written, since the case covered here is a stamped item
            // with a short occasion.
            ItemStamp.apply(stack, tess);
            ItemLabel label = new ItemLabel();
            label.theme(ItemLabel.Theme.ARCANE);
            label.occasion("Spring fair");
            LabelStorage.write(stack, label);
            // ARCANE: icon and name, badges, a gem rule, the host's rows, the foot.
            assertEquals(List.of(24, 13, 5), heights(stack).subList(0, 3));
            // The occasion shown as a badge must no longer appear among the text lines.
            assertFalse(text(stack).contains("Spring fair"));

            // Writing again replaces the stored label, so the same label object now carries the
            // long occasion.
            label.occasion("The long-awaited spring fair");
            LabelStorage.write(stack, label);
            // Too long for a badge: the row is skipped and the occasion is a line of text again.
            assertEquals(List.of(24, 5), heights(stack).subList(0, 2));
            assertTrue(text(stack).contains("The long-awaited spring fair"));
        } finally {
            start.stop();
        }
    }

    private static List<String> text(ItemStack stack) {
        return lines(stack).stream().map(Component::getString).toList();
    }

    /**
     * Normal, non-advanced tooltip lines for the client player, with an empty tooltip context.
     */
    private static List<Component> lines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL);
    }

    /**
     * Row heights after the hooks have gathered the panel rows around the text lines.
     */
    private static List<Integer> heights(ItemStack stack) {
        return ClientHooks.gatherTooltipComponents(stack, lines(stack), Minecraft.getInstance().font).stream()
                .map(ClientTooltipComponent::getHeight).toList();
    }
}
