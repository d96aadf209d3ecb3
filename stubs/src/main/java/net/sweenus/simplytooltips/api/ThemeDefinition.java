// Stand-in for Simply Tooltips' ThemeDefinition (the mod can't be had here): a named theme's colours, border and styles.
package net.sweenus.simplytooltips.api;

import java.util.List;

public record ThemeDefinition(TooltipTheme colors, String motif, String border, String itemAnimStyle,
        String titleAnimStyle, String itemBorderShape, List<String> customTextKeys) {
}
