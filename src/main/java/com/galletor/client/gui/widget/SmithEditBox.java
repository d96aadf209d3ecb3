package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A themed text field: a sunken plate drawn around the vanilla field, with an accent outline and a
 * tinted halo while focused.
 *
 * <p>The plate is drawn in the OUTER rect and the widget is shifted inward by {@link #INSET} on every
 * side. The widget's own border is switched off, the text is shifted to sit centred in the plate, and
 * it carries the house ink colours.
 */
@OnlyIn(Dist.CLIENT)
public final class SmithEditBox extends EditBox {

    /** shifts the vanilla text down by one texel so it sits optically centred in the plate */
    private static final float BASELINE_CORRECTION = 1.0F;

    /** the widget's bounds are the plate's outer rect shrunk by this much on every side */
    private static final int INSET = 2;

    public SmithEditBox(Font font, int x, int y, int width, int height, Component placeholder) {
        //the declared rectangle is the PLATE; the widget itself is shrunk in and shifted inward of it
        super(font, x + INSET, y + INSET, width - INSET * 2, height - INSET * 2, placeholder);
        this.setBordered(false);
        this.setTextColor(Theme.TEXT);
        this.setTextColorUneditable(Theme.TEXT_MUTE);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!this.isVisible()) {
            return;
        }
        //the widget's own bounds; the plate is drawn INSET around them
        int innerX = getX();
        int innerY = getY();
        int innerW = getWidth();
        int innerH = getHeight();
        int outerX = innerX - INSET;
        int outerY = innerY - INSET;
        int outerW = innerW + INSET * 2;
        int outerH = innerH + INSET * 2;

        //the sunken plate, its outline turning accent on focus, plus a tinted halo around it
        graphics.fill(outerX, outerY, outerX + outerW, outerY + outerH, Theme.SLOT_BG);
        Theme.sunken(graphics, outerX, outerY, outerW, outerH);
        Theme.outline(graphics, outerX, outerY, outerW, outerH, this.isFocused() ? Theme.ACCENT_HI : Theme.ACCENT_LO);

        if (this.isFocused()) {
            Theme.outline(graphics, outerX - 1, outerY - 1, outerW + 2, outerH + 2, Theme.accentTint(0x60));
        }

        //centre the vanilla text vertically in the field, mouse coordinates shifted to match
        float liftY = (innerH - 8) / 2.0F + BASELINE_CORRECTION;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, liftY, 0.0F);
        super.renderWidget(graphics, mouseX, mouseY - (int) liftY, partialTick);
        graphics.pose().popPose();
    }
}
