/*
 * A square palette button that passes its fixed RGB value to the pick callback when pressed. The
 * selected flag is set by the owner through the chainable selected() call and changes only the
 * frame colour drawn. Its message is the colour as a hex string, which the default button
 * narration reads out.
 */
package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A clickable palette swatch. Its fill is forced opaque so the colour reads true; the frame alone
 * carries the selected and hover states.
 */
@OnlyIn(Dist.CLIENT)
public final class ColorSwatch extends AbstractButton {

    private final int rgb;
    private final IntConsumer onPick;

    private boolean selected;

    public ColorSwatch(int x, int y, int size, int rgb, IntConsumer onPick) {
        // %06X pads to at least six upper-case hex digits, so 0x00FF80 becomes #00FF80.
        super(x, y, size, size, Component.literal(String.format("#%06X", rgb)));
        this.rgb = rgb;
        this.onPick = onPick;
    }

    /**
     * Returns this so a caller can mark the swatch while building it; nothing here unmarks other
     * swatches.
     */
    public ColorSwatch selected(boolean value) {
        this.selected = value;
        return this;
    }

    @Override
    public void onPress() {
        if (!this.active) {
            return;
        }

        this.onPick.accept(this.rgb);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();

        // The OR sets the alpha byte to full, so the fill is opaque even when rgb carries no
        // alpha.
        graphics.fill(x, y, x + w, y + h, 0xFF000000 | this.rgb);

        // Selected beats hover and focus; an idle unselected swatch falls back to Theme.BG_0 for
        // its frame.
        int border = this.selected ? Theme.ACCENT_HI : (this.isHovered() || this.isFocused()) ? Theme.ACCENT : Theme.BG_0;
        Theme.outline(graphics, x, y, w, h, border);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
