/*
 * Covers how Galletor picks the tooltip host for a label. With Legendary Tooltips loaded and
 * chosen on the label, the render-colour event gets the panel's background and border colours for
 * the label's colour. The fallback case shows three things: a configured host whose mod is absent
 * is passed over, a label's own window choice wins, and Galletor answers once the mods are
 * unloaded. Each test starts from a fresh framed label in 0x3366CC and restores the configured
 * host.
 */
package com.galletor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.galletor.ServerFixture;
import com.galletor.config.GalletorConfig;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J40: Legendary Tooltips carries the label's panel colours through Iceberg; the host choice falls back to AUTO. */
class TooltipHostsTest extends ServerFixture {
    /**
     * Read when the test instance is made, so the after-each step restores the host that was set
     * before the test ran.
     */
    private final TooltipHost.Preference configured = GalletorConfig.INSTANCE.tooltipHost.get();
    private final ItemStack stack = new ItemStack(Items.IRON_SWORD);
    private final ItemLabel label = new ItemLabel();

    @BeforeEach
    void label() {
        label.theme(ItemLabel.Theme.FRAMED);
        label.color(0x3366CC);
    }

    @AfterEach
    void unload() {
        GalletorConfig.INSTANCE.tooltipHost.set(configured);
        Mods.unload();
    }

    @Test
    void legendaryColoursTheTooltipWithThePanelsColours() {
        Mods.load("legendarytooltips");
        // The label names the host itself, so the configured host setting is not what selects
        // Legendary Tooltips here.
        label.window(TooltipHost.Preference.LEGENDARY_TOOLTIPS);
        LabelStorage.write(stack, label);

        ClientHooks.gatherTooltipComponents(stack,
                stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL), Minecraft.getInstance().font);
        // Colours come from the game's tooltip colour hook, run after the components are gathered.
        RenderTooltipEvent.Color colour = ClientHooks.onRenderTooltipColor(stack);

        PanelLayout panel = label.panel();
        assertEquals(TooltipHost.LEGENDARY_TOOLTIPS, TooltipHosts.owner());
        // With Legendary Tooltips as host, Galletor does not suppress that mod's frame.
        assertFalse(TooltipHosts.suppressesForeignFrame());
        // All three colours are derived from the panel for the same base colour and compared as
        // one list, so a mismatch shows all three.
        assertEquals(List.of(panel.background(0x3366CC), panel.borderStart(0x3366CC), panel.borderEnd(0x3366CC)),
                List.of(colour.getBackground(), colour.getBorderStart(), colour.getBorderEnd()));
    }

    @Test
    void aNamedHostThatIsAbsentFallsBackToAuto() {
        Mods.load("legendarytooltips");
        GalletorConfig.INSTANCE.tooltipHost.set(TooltipHost.Preference.SIMPLY_TOOLTIPS);
        // Simply Tooltips is configured but not loaded, so the choice falls back to AUTO, which
        // picks the loaded Legendary Tooltips.
        assertEquals(TooltipHost.LEGENDARY_TOOLTIPS, TooltipHosts.hostFor(label));

        label.window(TooltipHost.Preference.GALLETOR);
        // A label that names Galletor gets Galletor, even with Legendary Tooltips loaded.
        assertEquals(TooltipHost.GALLETOR, TooltipHosts.hostFor(label));

        // With no tooltip mod loaded, even a label naming Legendary Tooltips gets Galletor's own
        // host.
        Mods.unload();
        label.window(TooltipHost.Preference.LEGENDARY_TOOLTIPS);
        assertEquals(TooltipHost.GALLETOR, TooltipHosts.hostFor(label));
    }
}
