/*
 * Describes a tooltip panel as an immutable record: width, tint, a corner mark, and rows split
 * into a prologue and an epilogue around the item body. Block holds one row and offers factories
 * and cycling helpers for editing it, and withRows splits an edited row list again. Colours are
 * worked out from an accent on demand: the fill and its far end, the border ends, and a title
 * colour lifted until it meets a contrast ratio. toTag and fromTag convert the panel to and from
 * NBT, and fromTag bounds every value and drops unreadable rows.
 */
package com.galletor.visual;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A player-built tooltip panel: width, tint, corner mark and two lists of rows.
 *
 * <p>The rows are split at the point where the item's body drops in: the prologue is
 * drawn above it, the epilogue below it.
 */
public record PanelLayout(int width, float tint, PanelLayout.Corner corner,
                          List<PanelLayout.Block> prologue, List<PanelLayout.Block> epilogue) {

    /** The limits, kept here rather than trusted to each screen to remember. */
    public static final int MIN_WIDTH = 120;
    /**
     * The constructor does not clamp. Only withWidth, withTint and fromTag apply the width and
     * tint bounds, and only withRows and fromTag cap the rows.
     */
    public static final int MAX_WIDTH = 260;
    public static final int MAX_ROWS = 14;
    public static final float MAX_TINT = 0.35f;

    /** The contrast ratio the title is lifted to reach against the panel fill. */
    private static final float MIN_CONTRAST = 3.0f;
    /**
     * Upper bound on the lift iterations in titleColour.
     */
    private static final int LIFT_STEPS = 24;

    /** The mark drawn on the panel's corner. */
    public enum Corner { NONE, BRACKET, NOTCH, FLOURISH, PIN }

    public enum Align { LEFT, CENTRE, RIGHT }

    /** The rule styles offered. */
    public enum Rule { THIN, TICKED, GEM, DOUBLE, DASHED, CHEVRON }

    /** The frames offered around an icon. */
    public enum Frame { NONE, BRACKET, DIAMOND, PLATE, RUNIC }

    public enum Kind { ICON_NAME, NAME, ICON, BADGES, RULE, GAP, FOOT }

    /**
     * Both lists are stored as unmodifiable copies, and a null list becomes an empty one.
     * List.copyOf throws on a null element, so a list holding a null row fails here.
     */
    public PanelLayout {
        prologue = prologue == null ? List.of() : List.copyOf(prologue);
        epilogue = epilogue == null ? List.of() : List.copyOf(epilogue);
    }

    /** One row of the panel: what it holds, where it sits, how it is drawn. */
    public record Block(Kind kind, Align align, Rule rule, Frame frame, int size) {

        public Block {
            // Only align gets a default. Rule and frame stay null where unused, and size is not
            // clamped at this point.
            align = align == null ? Align.LEFT : align;
        }

        public static Block iconName(Frame frame, Align align) {
            return new Block(Kind.ICON_NAME, align, null, frame, 0);
        }

        public static Block icon(Frame frame, Align align) {
            return new Block(Kind.ICON, align, null, frame, 0);
        }

        public static Block name(Align align) {
            return new Block(Kind.NAME, align, null, null, 0);
        }

        /**
         * A left-aligned name row indented by {@code indent}; negative values become zero.
         */
        public static Block nameBeside(int indent) {
            // nameBeside(-4) gives indent 0.
            return new Block(Kind.NAME, Align.LEFT, null, null, Math.max(0, indent));
        }

        public static Block badges(Align align) {
            return new Block(Kind.BADGES, align, null, null, 0);
        }

        public static Block rule(Rule rule) {
            return new Block(Kind.RULE, Align.LEFT, rule, null, 0);
        }

        public static Block gap(int pixels) {
            // Size is clamped to between 1 and 12 pixels: gap(0) gives 1 and gap(20) gives 12.
            return new Block(Kind.GAP, Align.LEFT, null, null, Math.max(1, Math.min(12, pixels)));
        }

        public static Block foot() {
            return new Block(Kind.FOOT, Align.LEFT, null, null, 0);
        }

        /** The next variant of this block; cycles wrap around. */
        public Block cycleVariant() {
            return switch (kind) {
                // next wraps by ordinal: DASHED goes to CHEVRON, CHEVRON back to THIN, and a null
                // rule starts at THIN.
                case RULE -> new Block(kind, align, next(Rule.values(), rule), frame, size);
                case ICON_NAME, ICON -> new Block(kind, align, rule, next(Frame.values(), frame), size);
                // A gap's variant is its size, cycling from 1 to 12.
                case GAP -> gap(size >= 12 ? 1 : size + 1);
                // NAME, BADGES and FOOT have no variant and return themselves, which matches
                // hasVariant.
                default -> this;
            };
        }

        /** The next alignment; rules, gaps and feet have none. */
        public Block cycleAlign() {
            return switch (kind) {
                // Rows without alignment return unchanged, which matches hasAlign. The others step
                // LEFT, CENTRE, RIGHT, then back to LEFT.
                case RULE, GAP, FOOT -> this;
                default -> new Block(kind, next(Align.values(), align), rule, frame, size);
            };
        }

        public boolean hasVariant() {
            return kind == Kind.RULE || kind == Kind.ICON || kind == Kind.ICON_NAME || kind == Kind.GAP;
        }

        public boolean hasAlign() {
            return kind != Kind.RULE && kind != Kind.GAP && kind != Kind.FOOT;
        }

        public String variantLabel() {
            return switch (kind) {
                case RULE -> rule == null ? "-" : rule.name().toLowerCase(Locale.ROOT);
                case ICON, ICON_NAME -> frame == null ? "-" : frame.name().toLowerCase(Locale.ROOT);
                case GAP -> String.valueOf(size);
                default -> "";
            };
        }

        private static <T extends Enum<T>> T next(T[] values, T current) {
            // A null value starts at the first constant. Otherwise the ordinal steps forward
            // modulo the count, so the last constant wraps to index 0.
            int i = current == null ? 0 : (current.ordinal() + 1) % values.length;
            return values[i];
        }

        CompoundTag toTag() {
            var tag = new CompoundTag();
            // Enum names are stored verbatim, so renaming a constant makes older tags read that
            // field as null.
            tag.putString("k", kind.name());
            tag.putString("a", align.name());
            if (rule != null) tag.putString("r", rule.name());
            if (frame != null) tag.putString("f", frame.name());
            // A size of zero is left out, and getInt reads a missing key back as 0.
            if (size > 0) tag.putInt("s", size);
            return tag;
        }

        static Block fromTag(CompoundTag tag) {
            // A stored MODEL block is read as a bracketed icon with name.
            if ("MODEL".equals(tag.getString("k"))) return iconName(Frame.BRACKET, Align.LEFT);
            // An unknown kind drops the whole row. An unknown align, rule or frame only becomes
            // null, and the constructor then sets align to LEFT.
            var kind = read(Kind.values(), tag.getString("k"));
            if (kind == null) return null;
            // Size is clamped to between 0 and 12 here, so a stored gap of 0 is read back as 0,
            // whereas gap() would give 1.
            return new Block(kind, read(Align.values(), tag.getString("a")),
                    read(Rule.values(), tag.getString("r")),
                    read(Frame.values(), tag.getString("f")),
                    Math.max(0, Math.min(12, tag.getInt("s"))));
        }

        private static <T extends Enum<T>> T read(T[] values, String name) {
            // A missing key reads as an empty string, which returns null at once.
            if (name == null || name.isEmpty()) return null;
            for (var value : values) if (value.name().equals(name)) return value;
            // Unknown names read as null rather than failing the whole panel.
            return null;
        }
    }

    /** Every row, prologue first. */
    public List<Block> rows() {
        // A new mutable list on every call, so changing it leaves the record untouched.
        var rows = new ArrayList<Block>(prologue);
        rows.addAll(epilogue);
        return rows;
    }

    /** How many rows belong to the prologue — the index at which the body drops in. */
    public int bodyIndex() {
        return prologue.size();
    }

    /** A panel from an edited sequence, capped at {@link #MAX_ROWS}, split at the given index. */
    public PanelLayout withRows(List<Block> rows, int bodyIndex) {
        // Rows past MAX_ROWS are cut from the end, and the split index is then clamped into the
        // clipped range. For example, 16 rows with bodyIndex 15 keep 14 rows split at 14, which
        // leaves an empty epilogue.
        var clipped = rows.size() > MAX_ROWS ? rows.subList(0, MAX_ROWS) : rows;
        int at = Math.max(0, Math.min(clipped.size(), bodyIndex));
        return new PanelLayout(width, tint, corner,
                List.copyOf(clipped.subList(0, at)), List.copyOf(clipped.subList(at, clipped.size())));
    }

    public PanelLayout withWidth(int width) {
        // Width is clamped: withWidth(40) gives 120 and withWidth(300) gives 260.
        return new PanelLayout(clampWidth(width), tint, corner, prologue, epilogue);
    }

    public PanelLayout withCorner(Corner corner) {
        return new PanelLayout(width, tint, corner, prologue, epilogue);
    }

    public PanelLayout withTint(float tint) {
        // Tint is clamped between 0 and 0.35: withTint(0.5f) stores 0.35.
        return new PanelLayout(width, clampTint(tint), corner, prologue, epilogue);
    }

    /**
     * Whether this panel has a width set; zero marks a panel not yet designed.
     */
    public boolean decorated() {
        // fromTag always raises width to at least MIN_WIDTH, so any panel read from a tag counts
        // as decorated.
        return width > 0;
    }

    /** True when the panel contains a badge row. */
    public boolean hasBadges() {
        return contains(Kind.BADGES);
    }

    /**
     * True when the panel shows the item's name, either beside its icon or on its own row.
     */
    public boolean namesItem() {
        return contains(Kind.ICON_NAME) || contains(Kind.NAME);
    }

    private boolean contains(Kind kind) {
        // A linear scan over both lists, which the row cap keeps short.
        for (var block : prologue) if (block.kind() == kind) return true;
        for (var block : epilogue) if (block.kind() == kind) return true;
        return false;
    }

    // ----- colour, derived (never stored) -------------------------------------------

    /**
     * The panel fill: the accent scaled by the tint, nearly opaque.
     */
    public int background(int accent) {
        // Each channel is scaled by tint and truncated. With accent 0xD89255 and tint 0.35, red
        // 216 becomes 75, green 146 becomes 51 and blue 85 becomes 29.
        int r = (int) (((accent >> 16) & 255) * tint);
        int g = (int) (((accent >> 8) & 255) * tint);
        int b = (int) ((accent & 255) * tint);
        // The masks drop any top byte of the accent, and the alpha is always 0xF0, giving
        // 0xF04B331D in the example above.
        return 0xF0000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * The panel fill at its far edge: the same hue at three quarters the value, derived
     * from {@link #background}.
     */
    public int backgroundEnd(int accent) {
        int top = background(accent);
        // Each channel is cut to three quarters in integer arithmetic: 75 becomes 56, 51 becomes
        // 38 and 29 becomes 21.
        int r = ((top >> 16) & 255) * 3 / 4;
        int g = ((top >> 8) & 255) * 3 / 4;
        int b = (top & 255) * 3 / 4;
        // Keeps the fill's 0xF0 alpha, so the far end is as opaque as the near one.
        return (top & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * The title colour: the accent lifted toward white until it reaches the minimum
     * contrast against the panel fill, or the step limit runs out.
     */
    public int titleColour(int accent) {
        int ground = background(accent);
        int ink = accent;
        // An accent that already has enough contrast is returned unlifted. The loop stops at a
        // ratio of 3.0 or after 24 lifts, whichever comes first.
        for (int i = 0; i < LIFT_STEPS && contrast(ink, ground) < MIN_CONTRAST; i++) {
            ink = lift(ink);
        }
        // lift returns only 24 bits, and the alpha is forced opaque here.
        return 0xFF000000 | ink;
    }

    /** Moves each channel an eighth of its remaining headroom, plus one, toward white. */
    private static int lift(int rgb) {
        int r = ((rgb >> 16) & 255);
        int g = ((rgb >> 8) & 255);
        int b = (rgb & 255);
        // Each channel gains an eighth of its headroom plus one: red 216 has headroom 39, and 39/8
        // rounds down to 4, so it gains 5 and becomes 221.
        r += (255 - r) / 8 + 1;
        g += (255 - g) / 8 + 1;
        b += (255 - b) / 8 + 1;
        // At 255 the headroom is zero but one is still added, so the min keeps the channel from
        // becoming 256.
        return (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    /** WCAG contrast ratio. */
    private static float contrast(int first, int second) {
        float a = luminance(first);
        float b = luminance(second);
        // The lighter luminance goes over the darker, each offset by 0.05. The ratio runs from 1
        // for equal colours to 21 for black against white.
        return (Math.max(a, b) + 0.05f) / (Math.min(a, b) + 0.05f);
    }

    /** WCAG relative luminance, from linearised channels. */
    private static float luminance(int rgb) {
        return 0.2126f * channel((rgb >> 16) & 255)
                + 0.7152f * channel((rgb >> 8) & 255)
                + 0.0722f * channel(rgb & 255);
    }

    private static float channel(int c) {
        float x = c / 255f;
        // At or below the small threshold a channel scales linearly; above it, the gamma curve
        // with exponent 2.4 applies.
        return x <= 0.03928f ? x / 12.92f : (float) Math.pow((x + 0.055f) / 1.055f, 2.4f);
    }

    /** The border runs from the full accent to a darkened one. */
    public int borderStart(int accent) {
        return 0xFF000000 | accent;
    }

    public int borderEnd(int accent) {
        // Each channel is scaled to 35% and truncated, so 0xD89255 gives 75, 51 and 29, made
        // opaque.
        int r = (int) (((accent >> 16) & 255) * 0.35f);
        int g = (int) (((accent >> 8) & 255) * 0.35f);
        int b = (int) ((accent & 255) * 0.35f);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    // ----- serialisation ------------------------------------------------------------

    public CompoundTag toTag() {
        var tag = new CompoundTag();
        // Short keys: w is width, t is tint, c is the corner name, and p and e are the prologue
        // and epilogue lists.
        tag.putInt("w", width);
        tag.putFloat("t", tint);
        tag.putString("c", corner.name());
        tag.put("p", list(prologue));
        tag.put("e", list(epilogue));
        return tag;
    }

    private static ListTag list(List<Block> blocks) {
        var out = new ListTag();
        for (var block : blocks) out.add(block.toTag());
        return out;
    }

    /**
     * Read back, clamped and bounded, since the tag comes from player input.
     */
    public static PanelLayout fromTag(CompoundTag tag) {
        // A null or empty tag means no layout. ItemLabel then keeps null and falls back to the
        // theme's preset.
        if (tag == null || tag.isEmpty()) return null;
        var prologue = blocks(tag, "p");
        var epilogue = blocks(tag, "e");
        // Bound the total row count; the prologue is kept before the epilogue.
        int total = prologue.size() + epilogue.size();
        if (total > MAX_ROWS) {
            // The epilogue is trimmed first, to the room the prologue leaves: with 10 prologue and
            // 8 epilogue rows, it keeps 4. A prologue over 14 rows empties the epilogue and is
            // itself cut to 14.
            epilogue = epilogue.subList(0, Math.max(0, MAX_ROWS - prologue.size()));
            if (prologue.size() > MAX_ROWS) prologue = prologue.subList(0, MAX_ROWS);
        }
        // Block.read is reused for the corner, and an unknown or missing name becomes NONE.
        var corner = Block.read(Corner.values(), tag.getString("c"));
        // A missing width reads as 0 and is raised to 120. A missing tint reads as 0 and stays 0.
        return new PanelLayout(clampWidth(tag.getInt("w")), clampTint(tag.getFloat("t")),
                corner == null ? Corner.NONE : corner, prologue, epilogue);
    }

    private static List<Block> blocks(CompoundTag tag, String key) {
        var blocks = new ArrayList<Block>();
        var list = tag.getList(key, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            var block = Block.fromTag(list.getCompound(i));
            // Rows that cannot be read come back null and are skipped, so one bad row does not
            // void the rest.
            if (block != null) blocks.add(block);
        }
        return blocks;
    }

    private static int clampWidth(int width) {
        return Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, width));
    }

    private static float clampTint(float tint) {
        return Math.max(0f, Math.min(MAX_TINT, tint));
    }
}
