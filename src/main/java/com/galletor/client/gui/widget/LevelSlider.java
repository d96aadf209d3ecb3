/*
 * Horizontal slider widget that edits a float between a minimum and maximum, using mouse clicks,
 * drags and the left/right arrow keys. Every input path ends in apply, which clamps the value,
 * refreshes the percentage label and notifies the callback only when the value actually changed.
 * Rendering and the mouse mapping compute the same track width, so the drawn handle lines up with
 * where a click lands.
 */
package com.galletor.client.gui.widget;

import com.galletor.client.gui.Theme;

import java.util.Locale;
import java.util.function.Consumer;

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

@OnlyIn(Dist.CLIENT)
public final class LevelSlider extends AbstractWidget {

    private static final int HANDLE_W = 3;
    private static final float STEP = 0.01F;
    private static final float BIG_STEP = 0.10F;

    private final float min;
    private final float max;
    private final Consumer<Float> onChange;
    private float level;

    /**
     * The starting value is clamped into range and the label is built right away; onChange is not
     * called for this initial value.
     */
    public LevelSlider(int x, int y, int width, int height, float min, float max, float value,
                       Consumer<Float> onChange) {
        super(x, y, width, height, Component.empty());
        this.min = min;
        this.max = max;
        this.level = Mth.clamp(value, min, max);
        this.onChange = onChange;
        updateMessage();
    }

    public float level() {
        return level;
    }

    /**
     * Position of the level within the range, from 0 to 1. A zero or inverted range yields 0
     * rather than dividing by zero. With min 0, max 2 and level 0.5 the result is 0.25, which is
     * shown as 25%.
     */
    private float ratio() {
        return max <= min ? 0F : (level - min) / (max - min);
    }

    private void updateMessage() {
        setMessage(Component.literal(String.format(Locale.ROOT, "%d%%", Math.round(ratio() * 100F))));
    }

    /**
     * Maps the cursor onto the track. The track starts one pixel inside the left edge and is the
     * width minus the handle and two border pixels, never below 1. For a 100-wide widget the track
     * is 95, so a cursor 47.5 pixels past x + 1 gives t = 0.5, the middle of the range. Positions
     * outside the track clamp to the ends.
     */
    private void setFromMouse(double mouseX) {
        int track = Math.max(1, getWidth() - HANDLE_W - 2);
        double t = (mouseX - (getX() + 1)) / track;
        apply(min + (float) Mth.clamp(t, 0D, 1D) * (max - min));
    }

    private void apply(float value) {
        float clamped = Mth.clamp(value, min, max);
        // This early return stops repeated drag events at an unchanged value from firing the
        // callback again.
        if (clamped == level) {
            return;
        }
        level = clamped;
        updateMessage();
        onChange.accept(level);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFromMouse(mouseX);
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setFromMouse(mouseX);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Each press moves by 1% of the range, or 10% with Shift held, and apply clamps at the
        // ends. Returning true consumes the key so it goes no further.
        float step = (Screen.hasShiftDown() ? BIG_STEP : STEP) * (max - min);
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            apply(level - step);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            apply(level + step);
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        boolean focused = isHovered() || isFocused();

        g.fill(x, y, x + w, y + h, Theme.SLOT_BG);
        Theme.sunken(g, x, y, w, h);

        // This matches the track width in setFromMouse. At ratio 1 the fill ends at x + 1 + (w -
        // 5), so the 3-wide handle reaches x + w - 1 and stays inside the right border.
        int track = Math.max(1, w - HANDLE_W - 2);
        int fillRight = x + 1 + Math.round(track * ratio());
        if (fillRight > x + 1) {
            g.fill(x + 1, y + 1, fillRight, y + h - 1, Theme.accentTint(0x55));
        }

        // The handle's left edge sits at the end of the fill, so it moves with the filled part.
        int handleX = fillRight;
        int handleColor = !active ? Theme.TEXT_MUTE
                : focused ? Theme.ACCENT_HI : Theme.ACCENT;
        g.fill(handleX, y + 1, handleX + HANDLE_W, y + h - 1, handleColor);
        if (active) {
            Theme.raised(g, handleX, y + 1, HANDLE_W, h - 2);
        }

        Theme.outline(g, x, y, w, h, focused ? Theme.ACCENT : Theme.ACCENT_LO);

        Font font = Minecraft.getInstance().font;
        // The label is right-aligned 4 pixels in from the right edge and centred vertically for an
        // 8-pixel line.
        int textX = x + w - font.width(getMessage()) - 4;
        g.drawString(font, getMessage(), textX, y + (h - 8) / 2, active ? Theme.TEXT : Theme.TEXT_MUTE, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads out the same percentage text the widget draws.
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
