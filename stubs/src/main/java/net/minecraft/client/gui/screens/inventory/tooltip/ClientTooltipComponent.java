// Stand-in for Minecraft's ClientTooltipComponent (the host can't be had here): a tooltip row that measures and draws itself.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    /** Draws the row's text; here through the graphics, where the game batches it in the font. */
    default void renderText(Font font, int x, int y, GuiGraphics graphics) {
    }

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }

    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTextTooltip(text);
    }

    /** The registered factory's row for {@code component}. */
    static ClientTooltipComponent create(TooltipComponent component) {
        ClientTooltipComponent made = ClientTooltipComponentManager.createClientTooltipComponent(component);
        if (made == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent");
        }
        return made;
    }
}
