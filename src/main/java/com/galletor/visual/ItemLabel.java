/*
 * Holds one item's tooltip label settings and converts them to and from a CompoundTag. Setters
 * normalise input: a null theme or window falls back to NONE or AUTO, colour and border are masked
 * to 24 bits, and the occasion is trimmed. toTag omits default values, and omits the frame colours
 * while the frame is off. fromTag restores the defaults for absent keys, so copy reproduces the
 * label, except for frame colours while the frame is off and lines past MAX_LINES.
 */
package com.galletor.visual;

import com.galletor.compat.TooltipHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * An item's custom tooltip label: theme, optional panel layout, host preference,
 * display toggles and extra lines, stored as NBT.
 */
public final class ItemLabel {

    /** Maximum number of custom lines read back from a tag. */
    public static final int MAX_LINES = 6;

    /**
     * The label's dressing. One theme at a time.
     *
     * <p>{@link #NONE} is the default.
     */
    public enum Theme {
        /**
         * The lowercased constant names are both the stored ids and the suffixes of the
         * translation keys. Renaming a constant makes existing tags read back as NONE.
         */
        NONE, PLAIN, FRAMED, ARCANE, RELIC, PLAQUE, DOSSIER, BANNER, RUNE, LEDGER;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        public String translationKey() {
            return "galletor.label.theme." + id();
        }

        public String descriptionKey() {
            return "galletor.label.theme." + id() + ".desc";
        }

        /**
         * This is a case-sensitive linear match against the lowercase ids, so "Arcane" finds
         * nothing. It returns null for unknown or empty input, and fromTag then keeps NONE.
         */
        public static Theme byId(String id) {
            for (var theme : values()) {
                if (theme.id().equals(id)) return theme;
            }
            return null;
        }
    }

    private Theme theme = Theme.NONE;
    /**
     * Null until a layout is shaped; panel() then falls back to the theme's preset.
     */
    private PanelLayout layout;
    /**
     * The empty string means no host theme, and toTag then writes no key for it.
     */
    private String hostStyle = "";
    private TooltipHost.Preference window = TooltipHost.Preference.AUTO;
    private boolean showAbilities = true;
    /**
     * The only toggle that defaults to false. fromTag reads it with a plain getBoolean, so a
     * missing key also gives false.
     */
    private boolean showOrigin;
    private boolean showEdition = true;
    private boolean showOccasion = true;
    private int color = 0xD89255;
    private String occasion = "";
    /**
     * The live list, not a copy. toTag writes every entry, but fromTag keeps only the first
     * MAX_LINES.
     */
    private final List<String> lines = new ArrayList<>();

    /** Directly drawn frame; border and background are only saved while the frame is on. */
    private boolean frame;
    private int border = 0xD89255;
    /**
     * Unlike border and color, this keeps its alpha byte, because its setter does not mask the
     * value.
     */
    private int background = 0xF0100010;

    public Theme theme() {
        return theme;
    }

    public void theme(Theme value) {
        this.theme = value == null ? Theme.NONE : value;
    }

    public boolean showAbilities() {
        return showAbilities;
    }

    public void showAbilities(boolean value) {
        this.showAbilities = value;
    }

    public boolean showOrigin() {
        return showOrigin;
    }

    public void showOrigin(boolean value) {
        this.showOrigin = value;
    }

    public boolean showEdition() {
        return showEdition;
    }

    public void showEdition(boolean value) {
        this.showEdition = value;
    }

    public boolean showOccasion() {
        return showOccasion;
    }

    public void showOccasion(boolean value) {
        this.showOccasion = value;
    }

    public int color() {
        return color;
    }

    public void color(int value) {
        // Drops the top byte: 0xFF112233 is stored as 0x112233.
        this.color = value & 0xFFFFFF;
    }

    public String occasion() {
        return occasion;
    }

    public void occasion(String value) {
        // Null becomes empty, and surrounding whitespace is removed, so "  Fair " is stored as
        // "Fair".
        this.occasion = value == null ? "" : value.trim();
    }

    /** The custom lines written for this label. */
    public List<String> lines() {
        // Callers add to or edit this list directly. Nothing caps its size until the label is read
        // back from a tag.
        return lines;
    }

    public boolean frame() {
        return frame;
    }

    public void frame(boolean value) {
        this.frame = value;
    }

    public int border() {
        return border;
    }

    public void border(int value) {
        this.border = value & 0xFFFFFF;
    }

    public int background() {
        return background;
    }

    public void background(int value) {
        // Stored exactly as given, including alpha, so a value with a zero top byte gives a fully
        // transparent background.
        this.background = value;
    }

    /** Whether the label has a theme or a frame to show. */
    public boolean speaks() {
        // A layout, host style or lines alone do not make the label speak.
        return theme != Theme.NONE || frame;
    }

    /**
     * The drawn layout, or, absent that, the theme's preset panel.
     */
    public PanelLayout panel() {
        // A stored layout always wins, even when the theme is NONE. Without one, PanelPresets
        // supplies the panel for the current theme.
        return layout != null ? layout : PanelPresets.of(theme);
    }

    /** The preferred tooltip host for this label. */
    public TooltipHost.Preference window() {
        return window;
    }

    public void window(TooltipHost.Preference value) {
        this.window = value == null ? TooltipHost.Preference.AUTO : value;
    }

    /** The host theme id sent along, or empty when the label asks for no particular dress. */
    public String hostStyle() {
        return hostStyle;
    }

    public void hostStyle(String value) {
        this.hostStyle = value == null ? "" : value;
    }

    /** A drawn layout, if one was shaped; null otherwise. */
    public PanelLayout layout() {
        return layout;
    }

    public void layout(PanelLayout value) {
        this.layout = value;
    }

    public CompoundTag toTag() {
        var tag = new CompoundTag();
        // The theme is always written, even NONE, so a stored label always carries one.
        tag.putString("theme", theme.id());
        if (layout != null) tag.put("layout", layout.toTag());
        // Optional keys are written only when they differ from their defaults. fromTag's
        // absent-key handling then reproduces those defaults.
        if (!hostStyle.isEmpty()) tag.putString("host_style", hostStyle);
        if (window != TooltipHost.Preference.AUTO) {
            tag.putString("window", window.name().toLowerCase(Locale.ROOT));
        }
        // The four toggles are always written, whatever their values.
        tag.putBoolean("abilities", showAbilities);
        tag.putBoolean("origin", showOrigin);
        tag.putBoolean("edition", showEdition);
        tag.putBoolean("occasion", showOccasion);
        tag.putInt("color", color);
        if (!occasion.isEmpty()) tag.putString("occasion_text", occasion);
        // With the frame off, a custom border or background is not saved, and a copy returns both
        // to their defaults.
        if (frame) {
            tag.putBoolean("frame", true);
            tag.putInt("border", border);
            tag.putInt("background", background);
        }
        if (!lines.isEmpty()) {
            var list = new ListTag();
            for (var line : lines) list.add(StringTag.valueOf(line));
            tag.put("lines", list);
        }
        return tag;
    }

    public static ItemLabel fromTag(CompoundTag tag) {
        var label = new ItemLabel();
        // An unknown or missing theme id leaves the default NONE in place.
        var theme = Theme.byId(tag.getString("theme"));
        if (theme != null) label.theme(theme);
        // For these three toggles, an absent key reads as true, which matches the field defaults.
        label.showAbilities(!tag.contains("abilities") || tag.getBoolean("abilities"));
        label.showOrigin(tag.getBoolean("origin"));
        label.showEdition(!tag.contains("edition") || tag.getBoolean("edition"));
        label.showOccasion(!tag.contains("occasion") || tag.getBoolean("occasion"));
        // Going through the setter masks the stored int to 24 bits again.
        if (tag.contains("color")) label.color(tag.getInt("color"));
        if (tag.contains("layout")) label.layout(PanelLayout.fromTag(tag.getCompound("layout")));
        if (tag.contains("host_style")) label.hostStyle(tag.getString("host_style"));
        if (tag.contains("window")) {
            try {
                // The lowercase name written by toTag is uppercased to match the constant. An
                // unknown name throws, and the label falls back to AUTO.
                label.window(TooltipHost.Preference.valueOf(tag.getString("window").toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                label.window(TooltipHost.Preference.AUTO);
            }
        }
        // getString gives an empty string for a missing key, and the setter keeps it empty.
        label.occasion(tag.getString("occasion_text"));
        label.frame(tag.getBoolean("frame"));
        if (tag.contains("border")) label.border(tag.getInt("border"));
        if (tag.contains("background")) label.background(tag.getInt("background"));
        // 8 is the NBT string tag type, so only a list of strings yields any lines.
        var list = tag.getList("lines", Tag.TAG_STRING);
        // Only the first MAX_LINES entries are read: with nine stored lines, indices 0 to 5 are
        // kept.
        for (int i = 0; i < Math.min(MAX_LINES, list.size()); i++) label.lines().add(list.getString(i));
        return label;
    }

    /** A deep copy, made by a round trip through the tag form. */
    public ItemLabel copy() {
        // Whatever toTag leaves out is reset in the copy. Layout and lines are rebuilt from the
        // tag, so the copy shares neither with this label.
        return fromTag(toTag());
    }
}
