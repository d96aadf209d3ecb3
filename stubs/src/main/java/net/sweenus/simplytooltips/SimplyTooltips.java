// Stand-in for the Simply Tooltips mod entry (the mod can't be had here): loading lists the mod as loaded.
package net.sweenus.simplytooltips;

import net.neoforged.fml.ModList;

public final class SimplyTooltips {
    public static final String MOD_ID = "simplytooltips";

    private SimplyTooltips() {
    }

    /** What the loader does for this mod. */
    public static void load() {
        ModList.get().add(MOD_ID);
    }
}
