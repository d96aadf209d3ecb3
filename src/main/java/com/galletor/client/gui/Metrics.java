package com.galletor.client.gui;

/**
 * Layout metrics in scaled pixels.
 */
public final class Metrics {

    /** Field and button height. */
    public static final int FIELD = 14;
    /** Height of one label/value property row. */
    public static final int ROW = 18;
    /** Height of a section caption strip. */
    public static final int CAPTION = 12;
    /** Height of a help-text line. */
    public static final int NOTE = 9;
    /** General spacing. */
    public static final int GAP = 6;
    /** Height of mini buttons. */
    public static final int MINI = 14;
    /** Interior inset of a panel from its frame. */
    public static final int INSET = 2;

    private Metrics() {
    }

    /** Label column width for a property row: 38 % of the pane, clamped to 40..72 px. */
    public static int labelColumn(int paneWidth) {
        int pct = paneWidth * 38 / 100;
        return Math.min(72, Math.max(40, pct));
    }

    /** X where a property row's value begins, given the pane origin and width. */
    public static int valueX(int paneX, int paneWidth) {
        return paneX + labelColumn(paneWidth) + 4;
    }

    /** Value width for a property row. */
    public static int valueWidth(int paneWidth) {
        return paneWidth - labelColumn(paneWidth) - 6;
    }
}
