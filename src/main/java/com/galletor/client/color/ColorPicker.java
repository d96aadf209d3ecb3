package com.galletor.client.color;

import java.util.Locale;

/**
 * The colour being picked in the appearance tab, held as three 0-255 channels.
 * Channels clamp; hex text is "#RRGGBB" (the '#' may be left off when parsing).
 */
public final class ColorPicker {
    private int red = 0xFF;
    private int green = 0xFF;
    private int blue = 0xFF;

    public int red() { return red; }
    public int green() { return green; }
    public int blue() { return blue; }

    public void red(int value) { red = clamp(value); }
    public void green(int value) { green = clamp(value); }
    public void blue(int value) { blue = clamp(value); }

    /** The colour as 0xRRGGBB, no alpha. */
    public int rgb() {
        return (red << 16) | (green << 8) | blue;
    }

    /** Takes the colour from 0xRRGGBB; anything above the low 24 bits is ignored. */
    public void set(int rgb) {
        red = (rgb >> 16) & 0xFF;
        green = (rgb >> 8) & 0xFF;
        blue = rgb & 0xFF;
    }

    public String hex() {
        return String.format(Locale.ROOT, "#%06X", rgb());
    }

    /** Takes the colour from hex text; false, and nothing changes, unless it is a whole colour. */
    public boolean parseHex(String text) {
        Integer parsed = parseHexOrNull(text);
        if (parsed == null) return false;
        set(parsed);
        return true;
    }

    /** "#RRGGBB" or "RRGGBB" as 0xRRGGBB, or null when the text is not exactly that. */
    public static Integer parseHexOrNull(String text) {
        if (text == null) return null;
        String digits = text.trim();
        if (digits.startsWith("#")) digits = digits.substring(1);
        if (!digits.matches("[0-9a-fA-F]{6}")) return null;
        return Integer.parseInt(digits, 16);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
