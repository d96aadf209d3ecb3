/*
 * Chooses which tooltip renderer owns an item's tooltip and what each choice means for drawing:
 * whether the frame is drawn here, and whether the rows and name are built here. effective merges
 * the item's preference with the configured one, and choose turns that preference plus the
 * availability of the two hosts into a TooltipHost.
 */
package com.galletor.compat;

/**
 * Who draws an item's presentation.
 */
public enum TooltipHost {

    /** We draw the frame and build the rows. */
    GALLETOR,

    /** Simply Tooltips draws the frame; we neither draw a frame nor build rows. */
    SIMPLY_TOOLTIPS,

    /** Legendary Tooltips draws the frame; we build the rows. */
    LEGENDARY_TOOLTIPS;

    public static final String SIMPLY_ID = "simplytooltips";

    public static final String LEGENDARY_ID = "legendarytooltips";

    /** A host preference, from an item or from the config. */
    public enum Preference { AUTO, GALLETOR, SIMPLY_TOOLTIPS, LEGENDARY_TOOLTIPS }

    /**
     * The preference that counts for an item: the item's own unless it is AUTO or
     * missing, otherwise the configured one, falling back to GALLETOR.
     */
    public static Preference effective(Preference fromItem, Preference fromConfig) {
        // For example, an item set to LEGENDARY_TOOLTIPS keeps it whatever the config says, while
        // an AUTO item with a null config gets GALLETOR.
        if (fromItem != null && fromItem != Preference.AUTO) return fromItem;
        return fromConfig == null ? Preference.GALLETOR : fromConfig;
    }

    /**
     * The host an item gets, from what is present and what is asked for.
     *
     * <p>A host that is asked for and present wins. Otherwise Simply is preferred,
     * then Legendary, and with neither present our own frame is used.
     */
    public static TooltipHost choose(boolean simplyAvailable, boolean legendaryAvailable, Preference preference) {
        // A null preference is treated as AUTO; a named host that is not available gives null
        // here, so it falls through to the defaults below instead of failing.
        TooltipHost asked = switch (preference == null ? Preference.AUTO : preference) {
            case GALLETOR -> GALLETOR;
            case SIMPLY_TOOLTIPS -> simplyAvailable ? SIMPLY_TOOLTIPS : null;
            case LEGENDARY_TOOLTIPS -> legendaryAvailable ? LEGENDARY_TOOLTIPS : null;
            case AUTO -> null;
        };
        // Trace: SIMPLY_TOOLTIPS asked, Simply absent, Legendary present gives LEGENDARY_TOOLTIPS.
        // GALLETOR asked is always honoured, even with both others present.
        if (asked != null) return asked;
        if (simplyAvailable) return SIMPLY_TOOLTIPS;
        if (legendaryAvailable) return LEGENDARY_TOOLTIPS;
        return GALLETOR;
    }

    /** Whether we draw the frame ourselves. */
    public boolean drawsOwnPanel() {
        // Only GALLETOR draws its own panel; LEGENDARY_TOOLTIPS still has rows built here, and
        // SIMPLY_TOOLTIPS has neither.
        return this == GALLETOR;
    }

    /** Whether we assemble the rows under this host. */
    public boolean buildsRows() {
        return this != SIMPLY_TOOLTIPS;
    }

    /** Whether our name row is re-rendered; follows {@link #buildsRows()}. */
    public boolean redrawsName() {
        return buildsRows();
    }
}
