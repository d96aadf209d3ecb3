// Stand-in for Simply Tooltips' TooltipRenderer (the mod can't be had here): resolves the theme a model is drawn with; draws nothing.
package net.sweenus.simplytooltips.client.render;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sweenus.simplytooltips.api.ThemeDefinition;
import net.sweenus.simplytooltips.api.TooltipTheme;

public final class TooltipRenderer {
    private static final ThemeDefinition DEFAULT = new ThemeDefinition(TooltipTheme.defaultTheme(), "plain",
            "default", "none", "none", "square", List.of());
    private static final Map<String, ThemeDefinition> THEMES = Map.of(
            "default", DEFAULT,
            "relic", new ThemeDefinition(TooltipTheme.defaultTheme(), "relic", "ember", "pulse", "shimmer", "diamond",
                    List.of()));

    private TooltipRenderer() {
    }

    /** The definition for a model's theme key, the default one for an unknown key. */
    public static ThemeDefinition resolveTheme(String themeKey) {
        return THEMES.getOrDefault(themeKey == null ? "" : themeKey.toLowerCase(Locale.ROOT), DEFAULT);
    }
}
