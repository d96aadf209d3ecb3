// Stand-in for Simply Tooltips' TooltipBorderStyle (the mod can't be had here): its border styles, as int constants.
package net.sweenus.simplytooltips.api;

public final class TooltipBorderStyle {
    public static final int DEFAULT = 0;
    public static final int RUSTIC = 1;
    public static final int AUTUMN = 2;
    public static final int EARTH = 3;
    public static final int EMBER = 4;
    public static final int OCEAN = 5;
    public static final int ENCHANTED = 6;
    public static final int ECHO = 7;

    private TooltipBorderStyle() {
    }
}
