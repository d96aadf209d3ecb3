/*
 * Maps each ItemLabel.Theme to a PanelLayout built from an int, a float, a corner style and two
 * lists of blocks. All the data sits in one exhaustive switch; the only shared state is the single
 * layout used for NONE.
 */
package com.galletor.visual;

import java.util.List;

/** Built-in {@link ItemLabel.Theme} presets as declarative
 *  {@link PanelLayout}s. */
public final class PanelPresets {
    /**
     * The class is never instantiated; callers use the static of method.
     */
    private PanelPresets() {}

    /**
     * This is the one layout that is reused across calls, so anything callers do to the returned
     * NONE layout is seen by every later caller.
     */
    private static final PanelLayout VANILLA =
            new PanelLayout(0, 0.0F, PanelLayout.Corner.NONE,
                    List.of(), List.of());

    /** The layout {@code theme} builds to. {@code NONE} shares one empty
     *  layout; every other theme gets a freshly built layout per call. */
    public static PanelLayout of(ItemLabel.Theme theme) {
        // A switch expression over an enum must cover every constant, so adding a Theme without a
        // case here fails to compile; a null theme throws NullPointerException before any case
        // runs.
        return switch (theme) {
            case NONE   -> VANILLA;
            // PLAIN has no name or badge block: its first list holds only a thin rule and its
            // second list is empty.
            case PLAIN  -> new PanelLayout(160, 0.06F,
                    PanelLayout.Corner.NONE,
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN)),
                    List.of());
            case FRAMED -> new PanelLayout(172, 0.10F,
                    PanelLayout.Corner.BRACKET,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.BRACKET,
                                    PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.TICKED)),
                    List.of(PanelLayout.Block.foot()));
            case ARCANE -> new PanelLayout(184, 0.14F,
                    PanelLayout.Corner.NOTCH,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.DIAMOND,
                                    PanelLayout.Align.LEFT),
                            PanelLayout.Block.badges(PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.GEM)),
                    List.of(PanelLayout.Block.foot()));
            // The two DOUBLE rules bracket the iconName block, and the badges come after the
            // second rule rather than beside the name.
            case RELIC  -> new PanelLayout(196, 0.18F,
                    PanelLayout.Corner.FLOURISH,
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.DOUBLE),
                            PanelLayout.Block.iconName(PanelLayout.Frame.PLATE,
                                    PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.DOUBLE),
                            PanelLayout.Block.badges(PanelLayout.Align.LEFT)),
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN),
                            PanelLayout.Block.foot()));
            // The gap(2) sits between the thin rule and the foot, so any spacing change here is
            // independent of the rule.
            case PLAQUE -> new PanelLayout(180, 0.12F,
                    PanelLayout.Corner.PIN,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.RUNIC,
                                    PanelLayout.Align.CENTRE),
                            PanelLayout.Block.rule(PanelLayout.Rule.DOUBLE)),
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN),
                            PanelLayout.Block.gap(2),
                            PanelLayout.Block.foot()));
            // DOSSIER uses name instead of iconName, so it has no Frame argument. It is also the
            // only preset whose first list ends with a gap, and it has the smallest int of the
            // set, 150.
            case DOSSIER -> new PanelLayout(150, 0.08F,
                    PanelLayout.Corner.BRACKET,
                    List.of(
                            PanelLayout.Block.name(PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.DASHED),
                            PanelLayout.Block.badges(PanelLayout.Align.LEFT),
                            PanelLayout.Block.gap(2)),
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.DASHED),
                            PanelLayout.Block.foot()));
            // The name is left-aligned while the badges are centred. BANNER has the largest int of
            // the set, 210.
            case BANNER -> new PanelLayout(210, 0.16F,
                    PanelLayout.Corner.FLOURISH,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.BRACKET,
                                    PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.CHEVRON),
                            PanelLayout.Block.badges(PanelLayout.Align.CENTRE),
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN)),
                    List.of(PanelLayout.Block.foot()));
            // GEM rules appear in both lists, and every aligned block here is CENTRE.
            case RUNE   -> new PanelLayout(176, 0.15F,
                    PanelLayout.Corner.NOTCH,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.DIAMOND,
                                    PanelLayout.Align.CENTRE),
                            PanelLayout.Block.badges(PanelLayout.Align.CENTRE),
                            PanelLayout.Block.rule(PanelLayout.Rule.GEM)),
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.GEM),
                            PanelLayout.Block.foot()));
            // Frame.NONE keeps an iconName block but passes no frame. Unlike the other presets
            // with a second list, this one has no foot; its badges sit in the second list,
            // right-aligned.
            case LEDGER -> new PanelLayout(164, 0.07F,
                    PanelLayout.Corner.NONE,
                    List.of(
                            PanelLayout.Block.iconName(PanelLayout.Frame.NONE,
                                    PanelLayout.Align.LEFT),
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN)),
                    List.of(
                            PanelLayout.Block.rule(PanelLayout.Rule.THIN),
                            PanelLayout.Block.badges(PanelLayout.Align.RIGHT)));
        };
    }
}
