/*
 * A themed push button made through three static factories, each fixing one variant; the private
 * constructor keeps variant and action unchanged after creation. Each frame, renderWidget picks
 * fill, border and ink from the variant and from whether the button is hovered while active, then
 * replaces all three when inactive. The inherited active flag, set through enabled(), also gates
 * onPress, the raised bevel, the focus ring and the pressed label offset.
 */
package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A themed button: a raised plate with a one-texel outline.
 *
 * <p>Three variants. NEUTRAL is every ordinary control; ACCENT is filled with the accent colour and
 * its ink dropped to dark; DANGER draws in a muted red that brightens on hover.
 */
@OnlyIn(Dist.CLIENT)
public final class SmithButton extends AbstractButton {

    public enum Variant { NEUTRAL, ACCENT, DANGER }

    private final Variant variant;
    private final Runnable action;

    private SmithButton(int x, int y, int width, int height, Component label, Variant variant, Runnable action) {
        super(x, y, width, height, label);
        this.variant = variant;
        this.action = action;
    }

    public static SmithButton neutral(int x, int y, int width, int height, Component label, Runnable action) {
        return new SmithButton(x, y, width, height, label, Variant.NEUTRAL, action);
    }

    public static SmithButton accent(int x, int y, int width, int height, Component label, Runnable action) {
        return new SmithButton(x, y, width, height, label, Variant.ACCENT, action);
    }

    public static SmithButton danger(int x, int y, int width, int height, Component label, Runnable action) {
        return new SmithButton(x, y, width, height, label, Variant.DANGER, action);
    }

    /**
     * Chainable, so a factory call can be followed by enabled(false) in one expression.
     */
    public SmithButton enabled(boolean value) {
        this.active = value;
        return this;
    }

    @Override
    public void onPress() {
        // A null action leaves a button that draws and takes focus but does nothing when pressed,
        // instead of throwing.
        if (!this.active || this.action == null) {
            return;
        }

        this.action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();
        // Hover counts only while active, so a disabled button never takes the bright variant
        // colours.
        boolean lit = this.isHovered() && this.active;

        int fill = switch (this.variant) {
            case NEUTRAL -> lit ? Theme.BG_3 : Theme.BG_2;
            case ACCENT -> lit ? Theme.ACCENT_HI : Theme.ACCENT;
            // DANGER shares the neutral background at rest and tints it red only under the mouse.
            case DANGER -> lit ? 0xFF4A211B : Theme.BG_2;
        };
        int border = switch (this.variant) {
            case NEUTRAL -> lit ? Theme.ACCENT : Theme.ACCENT_LO;
            case ACCENT -> Theme.ACCENT_HI;
            case DANGER -> lit ? Theme.DANGER : Theme.ACCENT_LO;
        };
        int ink = switch (this.variant) {
            case NEUTRAL -> lit ? Theme.ACCENT_HI : Theme.TEXT;
            // The accent face is light, so its label is drawn in the dark background colour to
            // stay readable.
            case ACCENT -> Theme.BG_0;
            case DANGER -> lit ? 0xFFE07568 : Theme.DANGER;
        };

        // Applied after the three switches, so a disabled button looks the same whatever its
        // variant.
        if (!this.active) {
            fill = Theme.BG_1;
            border = Theme.LINE;
            ink = Theme.TEXT_MUTE;
        }

        graphics.fill(x, y, x + w, y + h, fill);
        if (this.active) {
            Theme.raised(graphics, x, y, w, h);
        }
        Theme.outline(graphics, x, y, w, h, border);

        // The focus ring sits one texel outside the widget bounds, so it needs a texel of clear
        // space around the button to show.
        if (this.isFocused() && this.active) {
            Theme.outline(graphics, x - 1, y - 1, w + 2, h + 2, Theme.ACCENT_HI);
        }

        //the label drops one texel while the button is held
        int press = this.isHovered() && this.active && Minecraft.getInstance().mouseHandler.isLeftPressed() ? 1 : 0;

        Font font = Minecraft.getInstance().font;
        // (h - 8) / 2 centres an 8-texel line: in a 20-tall button the text top lands at y + 6, or
        // y + 7 while held.
        graphics.drawCenteredString(font, this.getMessage(), x + w / 2, y + (h - 8) / 2 + press, ink);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
