/*
 * Draws the target colour as a button whose face is rebuilt every frame from whatever list the
 * stops supplier returns, so gradient edits made elsewhere show up without notifying the chip.
 * Non-empty stops are expanded by GradientBuilder into colours painted as one-texel rows inside
 * the border. The isTarget supplier only picks the frame colour, and an active press runs the
 * select callback.
 */
package com.galletor.client.gui.widget;

import com.galletor.client.color.GradientBuilder;
import com.galletor.client.gui.Theme;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The target colour: a button showing the live gradient stops as horizontal bands, and the click
 * that selects it.
 *
 * <p>An empty gradient draws a blank chip with a rule along its foot; the border marks whether this
 * chip is the current target.
 */
@OnlyIn(Dist.CLIENT)
public final class ColorChip extends AbstractButton {

    /**
     * Read on every render and never changed here; an empty list selects the blank face with its
     * foot rule.
     */
    private final Supplier<List<Integer>> stops;
    /**
     * Polled each frame, so the brightest frame follows whichever chip the owner currently reports
     * as the target.
     */
    private final BooleanSupplier isTarget;
    private final Runnable onSelect;

    public ColorChip(int x, int y, int width, int height, Supplier<List<Integer>> stops,
                     BooleanSupplier isTarget, Runnable onSelect) {
        super(x, y, width, height, Component.translatable("galletor.ui.colour.target"));
        this.stops = stops;
        this.isTarget = isTarget;
        this.onSelect = onSelect;
    }

    @Override
    public void onPress() {
        // Guards a direct onPress call while the chip is disabled, so onSelect never runs for an
        // inactive chip.
        if (!this.active) {
            return;
        }

        this.onSelect.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();
        List<Integer> current = this.stops.get();

        if (current.isEmpty()) {
            graphics.fill(x, y, x + w, y + h, Theme.BG_2);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, Theme.TEXT_MUTE);
        } else {
            // Asks for h - 2 colours, one per row between the top and bottom border; Math.max
            // keeps the count at 1 or more for a chip two texels tall or less. A 20-tall chip
            // requests 18 bands.
            List<Integer> bands = GradientBuilder.interpolate(current, Math.max(1, h - 2));
            for (int i = 0; i < bands.size(); i++) {
                // Each band fills a one-texel row; the OR forces full alpha, so a stop held as
                // plain 0xRRGGBB still draws opaque.
                graphics.fill(x + 1, y + 1 + i, x + w - 1, y + 2 + i, 0xFF000000 | bands.get(i));
            }
        }

        // Target status outranks hover and focus, so the current target keeps its brightest frame
        // even under the mouse.
        int border = this.isTarget.getAsBoolean() ? Theme.ACCENT_HI : (this.isHovered() || this.isFocused()) ? Theme.ACCENT : Theme.ACCENT_LO;
        Theme.outline(graphics, x, y, w, h, border);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
