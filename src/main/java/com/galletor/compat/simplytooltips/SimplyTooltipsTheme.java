/*
 * Translates an ItemLabel into what the bridge passes to Simply Tooltips: nineteen opaque ARGB
 * colours derived from the label's colour and panel tint, a text-shadow flag and a
 * TooltipBorderStyle constant name. All methods are static and share no state; a null label yields
 * a fallback colour and "DEFAULT".
 */
package com.galletor.compat.simplytooltips;

import com.galletor.visual.ItemLabel;
import com.galletor.visual.PanelLayout;

import java.util.List;
import java.util.Locale;

/**
 * Galletor's theme in the terms of Simply Tooltips' {@code TooltipTheme}: its
 * colour channels, its text-shadow flag and the border style behind a label.
 */
public final class SimplyTooltipsTheme {

    private SimplyTooltipsTheme() {
    }

    /** The colour channels Galletor fills, by name. */
    public static final List<String> CHANNELS = List.of(
            "border", "borderInner", "bgTop", "bgBottom", "name",
            "badgeBg", "badgeCutout", "sectionHeader", "body",
            "separator", "diamondFrame", "diamondFrameInner", "footerDot",
            "stringColor", "frameColor", "runeColor", "slotFilled", "slotEmpty",
            "hint");

    /** The colours, in {@link #CHANNELS} order — the indices line up one for one. */
    public static int[] colours(ItemLabel label) {
        // A null label falls back to a fixed colour with a tint of 0.12.
        int ink = label == null ? 0xD89255 : label.color();
        PanelLayout panel = label == null ? null : label.panel();
        // The tint is floored at 0.06, so a panel tint of 0.02 still gives a ground shade of 0.06
        // and a lower ground of 0.033.
        float tint = panel == null ? 0.12f : Math.max(0.06f, panel.tint());

        int ground = shade(ink, tint);
        int groundLow = shade(ink, tint * 0.55f);
        int dim = shade(ink, 0.45f);
        int faint = shade(ink, 0.28f);
        int bright = lift(ink, 0.35f);
        // Positions 8, 13 and 18 are fixed constants and do not follow the label's colour.
        return new int[] {
                opaque(ink), dim, ground, groundLow, opaque(ink), faint,
                bright, bright,
                0xFFD8D2C6, dim, opaque(ink),
                faint, bright,
                0xFFB9AE9A, opaque(ink), bright, opaque(ink), faint, 0xFF8C7B60 };
    }

    /** Text casts a shadow; passed as the theme's trailing flag where it has one. */
    public static boolean textShadow() {
        return true;
    }

    /**
     * {@code TooltipBorderStyle}'s constant behind the label's choice, by name — the
     * tier mapping below where there is no explicit one. A name rather than a value,
     * because the constant is an {@code int} holding an index that the host may
     * renumber.
     */
    public static String borderStyle(ItemLabel label) {
        if (label == null) {
            return "DEFAULT";
        }
        // A choice picked in the editor wins over the tier's mapping.
        String chosen = label.hostStyle();
        if (chosen != null && !chosen.isBlank()) {
            // The editor choice is upper-cased to match constant names, so "ember" becomes
            // "EMBER"; whether the host has it is checked by the bridge.
            return chosen.toUpperCase(Locale.ROOT);
        }
        // The switch covers every theme without a default branch, so adding a theme forces a
        // mapping here before this compiles.
        return switch (label.theme()) {
            case NONE, PLAIN -> "DEFAULT";
            case FRAMED -> "RUSTIC";
            case BANNER -> "AUTUMN";
            case PLAQUE -> "EARTH";
            case RELIC -> "EMBER";
            case LEDGER -> "OCEAN";
            case ARCANE -> "ENCHANTED";
            case RUNE -> "ECHO";
            case DOSSIER -> "DEFAULT";
        };
    }

    /**
     * Any alpha bits in the input are dropped and full opacity is set, keeping only the RGB.
     */
    private static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }

    /**
     * Each channel is scaled toward black: shade(0x804020, 0.5) gives 0xFF402010.
     */
    private static int shade(int rgb, float factor) {
        int r = (int) (((rgb >> 16) & 0xFF) * factor);
        int g = (int) (((rgb >> 8) & 0xFF) * factor);
        int b = (int) ((rgb & 0xFF) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Each channel moves toward white by the factor, truncated: lift(0x804020, 0.5) gives
     * 0xFFBF9F8F.
     */
    private static int lift(int rgb, float factor) {
        int r = (int) (((rgb >> 16) & 0xFF) + (255 - ((rgb >> 16) & 0xFF)) * factor);
        int g = (int) (((rgb >> 8) & 0xFF) + (255 - ((rgb >> 8) & 0xFF)) * factor);
        int b = (int) ((rgb & 0xFF) + (255 - (rgb & 0xFF)) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
