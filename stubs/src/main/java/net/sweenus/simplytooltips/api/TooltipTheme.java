// Stand-in for Simply Tooltips' TooltipTheme (the mod can't be had here): the ARGB colour of each part of its tooltip.
package net.sweenus.simplytooltips.api;

public record TooltipTheme(int border, int borderInner, int bgTop, int bgBottom, int name, int badgeBg,
        int badgeCutout, int sectionHeader, int body, int separator, int diamondFrame, int diamondFrameInner,
        int footerDot, int stringColor, int frameColor, int runeColor, int slotFilled, int slotEmpty, int hint,
        boolean textShadow) {

    public static TooltipTheme defaultTheme() {
        return new TooltipTheme(0xFF5A4A36, 0xFF2E261C, 0xF0140F0A, 0xF00A0805, 0xFFFFFFFF, 0xFF2E261C,
                0xFF140F0A, 0xFFE0C890, 0xFFD0D0D0, 0xFF5A4A36, 0xFF5A4A36, 0xFF2E261C, 0xFF8A7A60,
                0xFFB0A080, 0xFF5A4A36, 0xFFE0C890, 0xFFE0C890, 0xFF3A3026, 0xFF8A8A8A, true);
    }
}
