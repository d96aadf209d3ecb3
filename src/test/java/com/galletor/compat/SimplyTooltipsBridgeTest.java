/*
 * Loads Simply Tooltips, sets it as the configured tooltip host, and labels an iron sword with a
 * theme and colour. Gathering the tooltip makes Simply Tooltips the owner and registers Galletor's
 * provider. That provider answers only for the labelled stack and builds a model from the tooltip
 * lines, using the label's border style and colour. The test then restyles Simply Tooltips'
 * default theme as the theme mixin does and checks the colours, border and motif that come out.
 */
package com.galletor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.compat.simplytooltips.SimplyTooltipsBridge;
import com.galletor.compat.simplytooltips.SimplyTooltipsTheme;
import com.galletor.config.GalletorConfig;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.ClientHooks;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.ThemeDefinition;
import net.sweenus.simplytooltips.api.TooltipBorderStyle;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J39: chosen as host, Simply Tooltips gets Galletor's provider, a model for a labelled item, and its theme restyled. */
class SimplyTooltipsBridgeTest extends ServerFixture {
    /**
     * Captured when the test instance is made, so the after-each step can put back whatever host
     * was configured before this test changed it.
     */
    private final TooltipHost.Preference configured = GalletorConfig.INSTANCE.tooltipHost.get();

    @AfterEach
    void unload() {
        GalletorConfig.INSTANCE.tooltipHost.set(configured);
        Mods.unload();
    }

    @Test
    void providerBuildsTheModelAndTheThemeTakesTheLabelsColours() {
        Mods.load("simplytooltips");
        GalletorConfig.INSTANCE.tooltipHost.set(TooltipHost.Preference.SIMPLY_TOOLTIPS);
        ItemStack stack = new ItemStack(Items.IRON_SWORD);
        ItemLabel label = new ItemLabel();
        label.theme(ItemLabel.Theme.RELIC);
        label.color(0x3366CC);
        // The label is stored on the stack before the tooltip is gathered, since the provider
        // reads it from there.
        LabelStorage.write(stack, label);

        // The game gathers the tooltip: Galletor hands it to Simply Tooltips, which registers the bridge.
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        ClientHooks.gatherTooltipComponents(stack, lines, Minecraft.getInstance().font);
        assertEquals(TooltipHost.SIMPLY_TOOLTIPS, TooltipHosts.owner());
        assertTrue(SimplyTooltipsBridge.availableStyles().contains("EMBER"));
        // A plain sword with no label gets no provider, so the bridge does not take over every
        // tooltip.
        assertNull(TooltipProviderRegistry.find(new ItemStack(Items.IRON_SWORD)));

        // The first tooltip line becomes the title and the remaining lines the body.
        ModernTooltipModel model = TooltipProviderRegistry.find(stack).build(stack, lines);
        assertNotNull(model);
        assertEquals(lines.get(0).getString(), model.title());
        assertEquals(lines.subList(1, lines.size()), model.bodyLines());
        // The relic theme maps to the ember border style, which the restyled theme below also
        // uses.
        assertEquals(TooltipBorderStyle.EMBER, model.borderStyle());
        assertEquals("relic", model.themeKey());
        // The label colour 0x3366CC comes back with full alpha added, as 0xFF3366CC.
        assertEquals(0xFF3366CC, model.theme().border());

        // As the theme mixin does on the way out of resolveTheme.
        ThemeDefinition own = TooltipRenderer.resolveTheme("default");
        // The restyled theme keeps the original motif but takes the model's colours and the ember
        // border.
        ThemeDefinition dressed = (ThemeDefinition) SimplyTooltipsBridge.restyle(own);
        assertEquals(model.theme(), dressed.colors());
        assertEquals("ember", dressed.border());
        assertEquals(own.motif(), dressed.motif());
        // The third of the label's computed colours becomes the top background colour.
        assertEquals(SimplyTooltipsTheme.colours(label)[2], dressed.colors().bgTop());
    }
}
