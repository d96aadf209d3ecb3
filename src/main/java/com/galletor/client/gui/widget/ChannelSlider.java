package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * A slider for one RGB channel: an inset recess holding a raised fill handle, a caption
 * with its live value burned into the same line, a one-texel border that brightens on hover and focus.
 *
 * <p>Drag and click set the channel directly; horizontal arrows step by one, holding Shift steps by
 * ten.
 */
@OnlyIn(Dist.CLIENT)
public final class ChannelSlider extends AbstractWidget {

    private static final int MAX = 255;
    //the handle's own width, leaving the rest of the recess to show the channel's fill
    private static final int HANDLE_W = 3;

    private final String caption;
    private final IntConsumer onChange;
    private int channel;

    public ChannelSlider(int x, int y, int width, int height, String caption, int initial, IntConsumer onChange) {
        super(x, y, width, height, Component.literal(caption));
        this.caption = caption;
        this.channel = Mth.clamp(initial, 0, MAX);
        this.onChange = onChange;
        this.updateMessage();
    }

    /** the channel value currently shown on the slider */
    public int channelValue() {
        return this.channel;
    }

    /** sets the channel from outside without notifying the change listener */
    public void setChannelValue(int value) {
        this.channel = Mth.clamp(value, 0, MAX);
        this.updateMessage();
    }

    private void updateMessage() {
        this.setMessage(Component.literal(this.caption + "  " + this.channel));
    }

    /** the whole widget reads the mouse, so a drag past the ends pins to 0 or 255, never overshoots */
    private void setFromMouse(double mouseX) {
        int travel = Math.max(1, this.getWidth() - HANDLE_W - 2);
        double ratio = (mouseX - (this.getX() + 1)) / travel;
        this.apply((int) Math.round(Mth.clamp(ratio, 0, 1) * MAX));
    }

    private void apply(int next) {
        int clamped = Mth.clamp(next, 0, MAX);
        if (clamped == this.channel) {
            return;
        }

        this.channel = clamped;
        this.updateMessage();
        this.onChange.accept(this.channel);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        this.setFromMouse(mouseX);
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        this.setFromMouse(mouseX);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int step = Screen.hasShiftDown() ? 10 : 1;
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            this.apply(this.channel - step);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            this.apply(this.channel + step);
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();
        boolean lit = this.isHovered() || this.isFocused();

        //the recess, the channel's fill up to the handle, then the handle itself raised off the face
        graphics.fill(x, y, x + w, y + h, Theme.SLOT_BG);
        Theme.sunken(graphics, x, y, w, h);

        int travel = Math.max(1, w - HANDLE_W - 2);
        int left = x + 1 + (int) Math.round(travel * (this.channel / (double) MAX));
        if (left > x + 1) {
            graphics.fill(x + 1, y + 1, left, y + h - 1, Theme.accentTint(0x55));
        }

        int handleFill = !this.active ? Theme.TEXT_MUTE : lit ? Theme.ACCENT_HI : Theme.ACCENT;
        graphics.fill(left, y + 1, left + HANDLE_W, y + h - 1, handleFill);
        if (this.active) {
            Theme.raised(graphics, left, y + 1, HANDLE_W, h - 2);
        }

        Theme.outline(graphics, x, y, w, h, lit ? Theme.ACCENT : Theme.ACCENT_LO);

        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, this.getMessage(), x + 5, y + (h - 8) / 2,
                this.active ? Theme.TEXT : Theme.TEXT_MUTE, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, this.getMessage());
    }
}
