// Stand-in for Minecraft's GuiGraphics (the host can't be had here): takes the draw calls and draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** A fill shading from the top colour to the bottom one. */
    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
    }

    /**
     * Where the game builds a tooltip: its rows gathered, the colour event posted, the box drawn in the colours that come
     * back (background, then a border shading from its start colour at the top to its end colour at the bottom), then
     * each row's text and image.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<ClientTooltipComponent> rows = ClientHooks.gatherTooltipComponents(stack,
                stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL), font);
        if (rows.isEmpty()) {
            return;
        }
        int right = x;
        int bottom = y;
        for (ClientTooltipComponent row : rows) {
            right = Math.max(right, x + row.getWidth(font));
            bottom += row.getHeight();
        }
        RenderTooltipEvent.Color colours = ClientHooks.onRenderTooltipColor(stack);
        fill(x - 3, y - 3, right + 3, bottom + 3, colours.getBackground());
        fill(x - 3, y - 3, right + 3, y - 2, colours.getBorderStart());
        fillGradient(x - 3, y - 2, x - 2, bottom + 2, colours.getBorderStart(), colours.getBorderEnd());
        fillGradient(right + 2, y - 2, right + 3, bottom + 2, colours.getBorderStart(), colours.getBorderEnd());
        fill(x - 3, bottom + 2, right + 3, bottom + 3, colours.getBorderEnd());
        int rowY = y;
        for (ClientTooltipComponent row : rows) {
            row.renderText(font, x, rowY, this);
            rowY += row.getHeight();
        }
        for (ClientTooltipComponent row : rows) {
            row.renderImage(font, x, y, this);
            y += row.getHeight();
        }
    }
}
