/*
 * Builds Minecraft chat components whose text is coloured along a linear RGB gradient through a
 * list of colour stops. interpolate turns the stops into one colour per character, using blend and
 * channel to mix each red, green and blue byte separately, and build then wraps every character in
 * its own literal with that colour. solid and plain give single-style text, and every component
 * here is styled with italics turned off. legacyPalette collects the RGB values of the built-in
 * formatting colours.
 */
package com.galletor.client.color;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class GradientBuilder {
    private GradientBuilder() {}

    public static final List<Integer> PRESET_FIRE = List.of(0xFFF200, 0xFF7A00, 0xD41C1C);
    public static final List<Integer> PRESET_ICE = List.of(0xFFFFFF, 0x9BE7FF, 0x1E7BC4);
    public static final List<Integer> PRESET_RAINBOW = List.of(0xFF0000, 0xFF7F00, 0xFFFF00,
            0x00FF00, 0x0000FF, 0x8B00FF);

    /**
     * Spreads the positions 0 to length-1 evenly across the stop segments and mixes the two stops
     * around each position. For example, with three stops and length 5 there are 2 segments: i=1
     * gives position 0.5, which is halfway between stop 0 and stop 1; i=4 gives position 2.0,
     * which is exactly the last stop.
     */
    public static List<Integer> interpolate(List<Integer> stops, int length) {
        List<Integer> colors = new ArrayList<>(Math.max(length, 0));
        if (length <= 0 || stops.isEmpty()) return colors;
        // A single stop or a single character would make the division by length-1 or the segment
        // lookup invalid, so the first stop is repeated instead.
        if (stops.size() == 1 || length == 1) {
            int only = stops.get(0);
            for (int i = 0; i < length; i++) colors.add(only);
            return colors;
        }
        double segments = stops.size() - 1;
        for (int i = 0; i < length; i++) {
            double position = (double) i / (length - 1) * segments;
            // At the last index the position equals the segment count, which would point past the
            // final pair of stops. Clamping keeps segment+1 in range and leaves local at 1.0, so
            // the result is the last stop.
            int segment = Math.min((int) position, stops.size() - 2);
            double local = position - segment;
            colors.add(blend(stops.get(segment), stops.get(segment + 1), local));
        }
        return colors;
    }

    public static Component build(String text, List<Integer> stops) {
        if (text.isEmpty()) return Component.empty();
        if (stops.isEmpty()) {
            return Component.literal(text).withStyle(style -> style.withItalic(false));
        }
        List<Integer> colors = interpolate(stops, text.length());
        MutableComponent result = Component.empty();
        for (int i = 0; i < text.length(); i++) {
            Style style = Style.EMPTY.withColor(TextColor.fromRgb(colors.get(i))).withItalic(false);
            result.append(Component.literal(String.valueOf(text.charAt(i))).withStyle(style));
        }
        return result;
    }

    public static Component solid(String text, int rgb) {
        return Component.literal(text).withStyle(
                Style.EMPTY.withColor(TextColor.fromRgb(rgb)).withItalic(false));
    }

    public static Component plain(String text) {
        return Component.literal(text).withStyle(Style.EMPTY.withItalic(false));
    }

    /**
     * Keeps only formatting entries that are colours with a non-null RGB value, in enum order. The
     * 16 is only the list's starting capacity.
     */
    public static List<Integer> legacyPalette() {
        List<Integer> palette = new ArrayList<>(16);
        for (ChatFormatting formatting : ChatFormatting.values()) {
            Integer color = formatting.getColor();
            if (formatting.isColor() && color != null) palette.add(color);
        }
        return palette;
    }

    private static int blend(int from, int to, double t) {
        int r = channel(from, 16, to, t);
        int g = channel(from, 8, to, t);
        int b = channel(from, 0, to, t);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Extracts one byte from each colour and rounds the linear mix. For example, going from 0xFF
     * to 0x00 at t=0.5 gives 255 - 127.5 = 127.5, which rounds to 128.
     */
    private static int channel(int from, int shift, int to, double t) {
        int a = (from >> shift) & 0xFF;
        int b = (to >> shift) & 0xFF;
        return (int) Math.round(a + (b - a) * t);
    }
}
