package com.galletor.client.gui.part;

import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.state.EditorState;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraGeometry;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The <em>Aura</em> panel. It draws the preview item in the middle of a viewport and,
 * around it, a fading <b>trajectory trail</b> of the points produced by
 * {@link AuraGeometry#emit} over the last few frames. A row of buttons below the
 * viewport switches the spawn context the aura is sampled for.
 *
 * <p>The trail's zoom fits the points' footprint at a fixed fraction of the box,
 * clamped to a range; anything outside is clipped by the viewport's scissor. When
 * no aura is set it shows a hint instead.</p>
 *
 * <p>The context buttons are registered as tab widgets on the {@link EditorScreen};
 * call {@link #layout} once the screen and pane geometry are known.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class AuraStage {

    /** Reserved caption band above the box. */
    private static final int CAPTION_H = 12;
    private static final int FIELD_H = 14;

    /** Height of the viewport box. */
    private static final int STAGE_H = 104;
    /** Fraction of the smaller box axis the trail should fill. */
    private static final double FILL = 0.40;
    private static final double MIN_SCALE = 30.0;
    private static final double MAX_SCALE = 900.0;
    private static final double ITEM_SIZE = 0.55;
    private static final double BLADE = 0.55;
    private static final int TRAIL_FRAMES = 7;

    private final RandomSource random = RandomSource.create(1234L);
    /** Trail frames, newest first; each flattened to {@code x,y} pairs in the local plane. */
    private final List<double[]> trail = new ArrayList<>();
    private AuraGeometry.Context where = AuraGeometry.Context.HELD;
    private int x, y, width;

    /** Fixed strip the host reserves for this stage's caption, viewport and context switch. */
    public static int height() {
        return CAPTION_H + STAGE_H + 3 + FIELD_H;
    }

    /** Recompute the layout and rebuild the context buttons. */
    public void layout(EditorScreen screen, int px, int py, int pw) {
        this.x = px;
        this.y = py + CAPTION_H;
        this.width = pw;

        AuraGeometry.Context[] contexts = AuraGeometry.Context.values();
        int rowY = y + STAGE_H + 3;
        int bw = (pw - (contexts.length - 1) * 3) / contexts.length;
        for (int i = 0; i < contexts.length; i++) {
            AuraGeometry.Context context = contexts[i];
            int bx = px + i * (bw + 3);
            Component label = Component.translatable("galletor.aura." + context.name().toLowerCase(Locale.ROOT));
            SmithButton button = context == where
                    ? SmithButton.accent(bx, rowY, bw, FIELD_H, label, () -> {})
                    : SmithButton.neutral(bx, rowY, bw, FIELD_H, label, () -> {
                        where = context;
                        trail.clear();
                        screen.refreshLayout(); // rebuilds the buttons so the new context reads as active
                    });
            screen.addTabWidget(button);
        }
    }

    public void render(GuiGraphics g, Font font, EditorState state, ItemStack item) {
        Theme.section(g, font, t("galletor.preview.aura"), x, y - CAPTION_H, width);
        g.fill(x, y, x + width, y + STAGE_H, Theme.SLOT_BG);
        Theme.sunken(g, x, y, width, STAGE_H);

        Aura aura = state.aura();
        if (aura == null) {
            g.drawString(font, t("galletor.preview.no_aura"), x + 6, y + 6, Theme.TEXT_MUTE, true);
            return;
        }

        int cx = x + width / 2;
        int cy = y + STAGE_H / 2;
        long tick = Minecraft.getInstance().level == null ? System.currentTimeMillis() / 50 : Minecraft.getInstance().level.getGameTime();
        List<double[]> points = new ArrayList<>();
        AuraGeometry.emit(aura, where, tick, true, ITEM_SIZE, random, (px, py, pz, nx, ny, nz) -> points.add(new double[]{px, py, pz}));

        trail.add(0, flatten(points));
        while (trail.size() > TRAIL_FRAMES) {
            trail.remove(trail.size() - 1);
        }

        double scale = zoom(width);
        int tint = aura.color() == Aura.NO_COLOR ? 0xFFFFFF : aura.color();
        // Clip the trail and the item to the viewport.
        g.enableScissor(x + 1, y + 1, x + width - 1, y + STAGE_H - 1);

        // The preview item centred in the viewport, scaled with the trail.
        if (!item.isEmpty()) {
            float s = (float) (ITEM_SIZE * scale / 16.0);
            var pose = g.pose();
            pose.pushPose();
            pose.translate(cx, cy, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(45f)); // tilt the item 45 degrees
            pose.scale(s, s, s);
            g.renderFakeItem(item, -8, -8);
            pose.popPose();
        }

        // Paint oldest first so the newest (and brightest) frame stays on top.
        for (int frame = trail.size() - 1; frame >= 0; frame--) {
            double[] flat = trail.get(frame);
            int alpha = (int) (255 * (1.0 - frame / (double) TRAIL_FRAMES));
            for (int k = 0; k + 1 < flat.length; k += 2) {
                int px = cx + (int) Math.round(flat[k] * scale);
                int py = cy - (int) Math.round(flat[k + 1] * scale);
                g.fill(px, py, px + 2, py + 2, (alpha << 24) | tint);
            }
        }
        g.disableScissor();
    }

    // Fit the trail's extent to a fraction of the viewport, clamped to a sane range;
    // half the blade length is the smallest extent used.
    private double zoom(int viewWidth) {
        double maxExtent = 0.05;
        for (double[] flat : trail) {
            for (int k = 0; k + 1 < flat.length; k += 2) {
                maxExtent = Math.max(maxExtent, Math.abs(flat[k]));
                maxExtent = Math.max(maxExtent, Math.abs(flat[k + 1]));
            }
        }
        maxExtent = Math.max(maxExtent, BLADE / 2);
        double box = Math.min(viewWidth, STAGE_H);
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, box * FILL / maxExtent));
    }

    private static double[] flatten(List<double[]> frame) {
        double[] flat = new double[frame.size() * 2];
        for (int i = 0; i < frame.size(); i++) {
            flat[i * 2] = frame.get(i)[0];
            flat[i * 2 + 1] = frame.get(i)[1];
        }
        return flat;
    }

    private static String t(String key) {
        return Component.translatable(key).getString();
    }
}
