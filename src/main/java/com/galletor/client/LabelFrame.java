/*
 * Recolours the tooltip panel of labelled items, once register has put onColour on the NeoForge
 * event bus. Each colour event passes four guards in turn: tooltips enabled in the config, a stack
 * that may have abilities, a stored label, and a host that draws its own panel. It then applies
 * the layout's theme, followed by the label's own frame colours.
 */
package com.galletor.client;

import com.galletor.ability.AbilityStorage;
import com.galletor.compat.TooltipHosts;
import com.galletor.config.GalletorConfig;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Recolours the tooltip panel of items that carry a label. */
@OnlyIn(Dist.CLIENT)
public final class LabelFrame {

    private LabelFrame() {
    }

    public static void register() {
        // Nothing registers this class on load, so until this runs no panel is ever recoloured.
        NeoForge.EVENT_BUS.addListener(LabelFrame::onColour);
    }

    private static void onColour(RenderTooltipEvent.Color event) {
        if (!GalletorConfig.INSTANCE.tooltipsEnabled.get()) {
            return;
        }
        if (!AbilityStorage.mayHaveAbilities(event.getItemStack())) {
            return;
        }
        ItemLabel label = LabelStorage.read(event.getItemStack());
        if (label == null) {
            return;
        }
        // Only a host that reports drawing its own panel takes these colours.
        if (!TooltipHosts.hostFor(label).drawsOwnPanel()) {
            return;
        }
        PanelLayout layout = label.panel();
        // A decorated layout themes the panel first; a framed label then
        // overrides it with its own colours.
        if (layout.decorated()) {
            // The layout derives all three panel colours from the label's single colour.
            event.setBackground(layout.background(label.color()));
            event.setBorderStart(layout.borderStart(label.color()));
            event.setBorderEnd(layout.borderEnd(label.color()));
        }
        if (!label.frame()) {
            return;
        }
        event.setBackground(label.background());
        // The alpha byte is forced to opaque, so a border stored as plain RGB still shows.
        event.setBorderStart(0xFF000000 | label.border());
        event.setBorderEnd(0xFF000000 | darken(label.border()));
    }

    /** Half brightness, for the border's lower edge. */
    private static int darken(int rgb) {
        // Each channel is halved with the alpha bits dropped, so 0xC08040 becomes 0x602020; the
        // caller restores alpha.
        int r = ((rgb >> 16) & 0xFF) / 2;
        int g = ((rgb >> 8) & 0xFF) / 2;
        int b = (rgb & 0xFF) / 2;
        return (r << 16) | (g << 8) | b;
    }
}
