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

    public SmithButton enabled(boolean value) {
        this.active = value;
        return this;
    }

    @Override
    public void onPress() {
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
        boolean lit = this.isHovered() && this.active;

        int fill = switch (this.variant) {
            case NEUTRAL -> lit ? 0xFF362A20 : 0xFF2A2019;
            case ACCENT -> lit ? 0xFFF0B27A : 0xFFD89255;
            case DANGER -> lit ? 0xFF4A211B : 0xFF2A2019;
        };
        int border = switch (this.variant) {
            case NEUTRAL -> lit ? 0xFFD89255 : 0xFFA0642C;
            case ACCENT -> 0xFFF0B27A;
            case DANGER -> lit ? 0xFFC9533D : 0xFFA0642C;
        };
        int ink = switch (this.variant) {
            case NEUTRAL -> lit ? 0xFFF0B27A : 0xFFF3E7D3;
            case ACCENT -> 0xFF17120D;
            case DANGER -> lit ? 0xFFE07568 : 0xFFC9533D;
        };

        if (!this.active) {
            fill = 0xFF1F1812;
            border = 0x60D6A167;
            ink = 0xFF8C7B60;
        }

        graphics.fill(x, y, x + w, y + h, fill);
        if (this.active) {
            Theme.raised(graphics, x, y, w, h);
        }
        Theme.outline(graphics, x, y, w, h, border);

        if (this.isFocused() && this.active) {
            Theme.outline(graphics, x - 1, y - 1, w + 2, h + 2, 0xFFF0B27A);
        }

        //the label drops one texel while the button is held
        int press = this.isHovered() && this.active && Minecraft.getInstance().mouseHandler.isLeftPressed() ? 1 : 0;

        Font font = Minecraft.getInstance().font;
        graphics.drawCenteredString(font, this.getMessage(), x + w / 2, y + (h - 8) / 2 + press, ink);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
