// Stand-in for Iceberg's RenderTooltipEvents (the mod can't be had here): the tooltip colour event and its result.
package com.anthonyhilyard.iceberg.events.client;

import com.anthonyhilyard.iceberg.events.Event;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public final class RenderTooltipEvents {
    /** Each listener sees the colours the one before it answered; a null answer leaves them. */
    public static final Event<ColorExt> COLOREXT = Event.create(listeners ->
            (stack, graphics, x, y, font, backgroundStart, backgroundEnd, borderStart, borderEnd, components,
                    comparison, index) -> {
                ColorExtResult result = new ColorExtResult(backgroundStart, backgroundEnd, borderStart, borderEnd);
                for (ColorExt listener : listeners) {
                    ColorExtResult answer = listener.onColor(stack, graphics, x, y, font, result.backgroundStart(),
                            result.backgroundEnd(), result.borderStart(), result.borderEnd(), components, comparison,
                            index);
                    if (answer != null) {
                        result = answer;
                    }
                }
                return result;
            });

    private RenderTooltipEvents() {
    }

    public interface ColorExt {
        ColorExtResult onColor(ItemStack stack, GuiGraphics graphics, int x, int y, Font font, int backgroundStart,
                int backgroundEnd, int borderStart, int borderEnd, List<ClientTooltipComponent> components,
                boolean comparison, int index);
    }

    public record ColorExtResult(int backgroundStart, int backgroundEnd, int borderStart, int borderEnd) {
    }
}
