/*
 * An on-off switch whose state lives with its owner: a BooleanSupplier is read on each frame and
 * on each press, and the consumer receives the inverted value. The switch therefore shows a change
 * only once the owner updates what the supplier returns. Track and knob fill a fixed 22-texel
 * strip at the left, with a translated on/off label drawn to its right. enabled() sets the active
 * flag, which blocks presses and switches every part to muted colours.
 */
package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A themed on-off switch: an inset track with a sliding knob, followed by an on/off label.
 */
@OnlyIn(Dist.CLIENT)
public final class SmithToggle extends AbstractButton {

    /** track width in texels */
    private static final int TRACK_W = 22;

    /**
     * The only source of on or off; the widget keeps no copy of its own.
     */
    private final BooleanSupplier state;
    private final Consumer<Boolean> onToggle;

    public SmithToggle(int x, int y, int width, int height, BooleanSupplier state, Consumer<Boolean> onToggle) {
        // Empty message, because the visible label is built from the state on every frame rather
        // than stored here.
        super(x, y, width, height, Component.empty());
        this.state = state;
        this.onToggle = onToggle;
    }

    public SmithToggle enabled(boolean value) {
        this.active = value;
        return this;
    }

    @Override
    public void onPress() {
        if (!this.active) {
            return;
        }

        // Reads the state at press time and sends its opposite; if the consumer does not store it,
        // the next frame still shows the old state.
        this.onToggle.accept(!this.state.getAsBoolean());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean on = this.state.getAsBoolean();
        int x = this.getX();
        int y = this.getY();
        int h = this.getHeight();

        //a fixed-width track at the left, centred vertically, so the label can take the rest of the row
        int trackH = 10;
        // Integer division centres the 10-texel track: in a 16-tall row it starts 3 texels down,
        // in a 15-tall row 2.
        int trackY = y + (h - trackH) / 2;

        int trackFill = !this.active ? Theme.BG_1 : on ? Theme.ACCENT_LO : Theme.SLOT_BG;
        graphics.fill(x, trackY, x + TRACK_W, trackY + trackH, trackFill);
        Theme.sunken(graphics, x, trackY, TRACK_W, trackH);

        int border = !this.active ? Theme.LINE : (this.isHovered() || this.isFocused()) ? Theme.ACCENT_HI : Theme.ACCENT_LO;
        Theme.outline(graphics, x, trackY, TRACK_W, trackH, border);

        //the knob slides to the right when on, and lifts off the face so it reads as a lever
        int knobW = 9;
        // Off leaves the knob one texel inside the left edge; on puts it at 22 - 9 - 1 = 12 texels
        // in, one texel short of the right edge.
        int knobX = on ? x + TRACK_W - knobW - 1 : x + 1;
        int knobFill = !this.active ? Theme.TEXT_MUTE : on ? Theme.ACCENT_HI : Theme.TEXT_DIM;
        graphics.fill(knobX, trackY + 1, knobX + knobW, trackY + trackH - 1, knobFill);
        if (this.active) {
            Theme.raised(graphics, knobX, trackY + 1, knobW, trackH - 2);
        }

        Font font = Minecraft.getInstance().font;
        Component label = Component.translatable(on ? "galletor.ui.toggle.on" : "galletor.ui.toggle.off");
        int textColor = !this.active ? Theme.TEXT_MUTE : on ? Theme.TEXT : Theme.TEXT_MUTE;
        // The label starts 5 texels past the track and is drawn with a drop shadow, the final true
        // argument.
        graphics.drawString(font, label.getString(), x + TRACK_W + 5, y + (h - 8) / 2, textColor, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
