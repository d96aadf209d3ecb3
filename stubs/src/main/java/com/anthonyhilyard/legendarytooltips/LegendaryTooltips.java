// Stand-in for the Legendary Tooltips mod entry, with Iceberg under it (the mods can't be had here): loading hooks Iceberg's colour event.
package com.anthonyhilyard.legendarytooltips;

import com.anthonyhilyard.iceberg.events.client.RenderTooltipEvents;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class LegendaryTooltips {
    public static final String MODID = "legendarytooltips";
    public static final String ICEBERG = "iceberg";

    private static boolean hooked;

    private LegendaryTooltips() {
    }

    /** What the loader does for both mods: Iceberg asks its colour listeners each time a tooltip is coloured. */
    public static void load() {
        if (!hooked) {
            hooked = true;
            NeoForge.EVENT_BUS.addListener(RenderTooltipEvent.Color.class, LegendaryTooltips::onColour);
        }
        ModList.get().add(ICEBERG);
        ModList.get().add(MODID);
    }

    private static void onColour(RenderTooltipEvent.Color event) {
        if (!ModList.get().isLoaded(ICEBERG)) {
            return;
        }
        RenderTooltipEvents.ColorExtResult result = RenderTooltipEvents.COLOREXT.invoker().onColor(
                event.getItemStack(), null, 0, 0, null, event.getBackground(), event.getBackground(),
                event.getBorderStart(), event.getBorderEnd(), null, false, 0);
        if (result != null) {
            event.setBackground(result.backgroundStart());
            event.setBorderStart(result.borderStart());
            event.setBorderEnd(result.borderEnd());
        }
    }
}
