/*
 * Holds everything one panel row needs, so the renderer has all its inputs without looking
 * anything up again.
 */
package com.galletor.client.tooltip;

import com.galletor.visual.PanelLayout;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** One row of panel, handed to the tooltip as an ordinary component. */
public record PanelPiece(
        PanelLayout.Block block,
        PanelLayout layout,
        int accent,
        boolean topEdge,
        ItemStack icon,
        Component title,
        List<Component> badges,
        int width) implements TooltipComponent {

    public PanelPiece {
        // Nulls become an empty list, an empty component and ItemStack.EMPTY, so the renderer
        // never sees null.
        badges = badges == null ? List.of() : List.copyOf(badges);
        title = title == null ? Component.empty() : title;
        icon = icon == null ? ItemStack.EMPTY : icon;
    }
}
