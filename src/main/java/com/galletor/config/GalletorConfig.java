/*
 * Declares the mod's settings as one NeoForge config spec, grouped into permissions, limits,
 * session, features and audit sections. A static initialiser hands the private constructor to the
 * spec builder, which runs it once and returns both the filled-in instance and the finished spec.
 * Because of that, INSTANCE and SPEC always describe the same set of values. Each public field is
 * a value handle read through get(), not a stored number.
 */
package com.galletor.config;

import com.galletor.compat.TooltipHost;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class GalletorConfig {

    public static final ModConfigSpec SPEC;
    public static final GalletorConfig INSTANCE;

    static {
        // configure runs the constructor against this builder and then builds the spec from
        // everything it defined, so both halves must come from this one pair.
        Pair<GalletorConfig, ModConfigSpec> pair =
                new ModConfigSpec.Builder().configure(GalletorConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * All handles are final and set in the constructor, so they exist before any caller can reach
     * INSTANCE.
     */
    public final ModConfigSpec.IntValue fallbackOpLevel;
    public final ModConfigSpec.IntValue sessionTimeoutSeconds;
    public final ModConfigSpec.DoubleValue maxAttributeAmount;
    public final ModConfigSpec.IntValue maxEnchantmentLevel;
    public final ModConfigSpec.IntValue maxDurability;
    public final ModConfigSpec.BooleanValue auditLogEnabled;
    public final ModConfigSpec.BooleanValue libraryEnabled;
    public final ModConfigSpec.BooleanValue handoutLogEnabled;
    public final ModConfigSpec.BooleanValue abilitiesEnabled;
    public final ModConfigSpec.BooleanValue aurasEnabled;
    public final ModConfigSpec.BooleanValue tooltipsEnabled;
    public final ModConfigSpec.BooleanValue auraSoundsEnabled;
    public final ModConfigSpec.BooleanValue apotheosisEnabled;
    public final ModConfigSpec.EnumValue<TooltipHost.Preference> tooltipHost;

    /**
     * Each push opens a named section and the matching pop closes it; the pop().push() pairs keep
     * every section a sibling at the top level rather than nested inside the previous one.
     */
    private GalletorConfig(ModConfigSpec.Builder b) {
        b.comment("Galletor -- server-side guard rails.").push("permissions");
        fallbackOpLevel = b
                .comment("Op level required when LuckPerms is absent or the node is undefined.",
                        "Applies to every galletor.* node.")
                .defineInRange("fallbackOpLevel", 2, 0, 4);
        b.pop().push("limits");
        // The upper bound is Double.MAX_VALUE, so only negative values are out of range;
        // EditValidator compares the absolute modifier amount against this, so a cap of 100 also
        // stops -150.
        maxAttributeAmount = b
                .comment("Highest absolute value allowed for a single attribute modifier.",
                        "An edit exceeding this is rejected as a whole.")
                .defineInRange("maxAttributeAmount", 100.0, 0.0, Double.MAX_VALUE);
        // Bounded by Short.MAX_VALUE, 32767, so the configured cap can never exceed that even if
        // the file asks for more.
        maxEnchantmentLevel = b
                .comment("Highest enchantment level an editor may apply.")
                .defineInRange("maxEnchantmentLevel", 255, 1, Short.MAX_VALUE);
        maxDurability = b
                .comment("Highest max_damage value an editor may apply.")
                .defineInRange("maxDurability", 65535, 1, Integer.MAX_VALUE);
        b.pop().push("session");
        // Allowed between 30 seconds and one hour; the default of 600 is ten minutes.
        sessionTimeoutSeconds = b
                .comment("An editor session left unapplied for this long is discarded.",
                        "The screen then refuses to apply and asks the staff member to reopen it.")
                .defineInRange("sessionTimeoutSeconds", 600, 30, 3600);
        b.pop().push("features");
        libraryEnabled = b.comment("The library of saved items, and handing them out.")
                .define("library", true);
        handoutLogEnabled = b.comment("Write a journal entry every time a copy is handed to somebody.")
                .define("handoutLog", true);
        abilitiesEnabled = b.comment("Whether abilities on items fire at all.",
                        "Off makes every existing ability inert without editing any item.")
                .define("abilities", true);
        aurasEnabled = b.comment("Whether item auras are drawn. Client-side; costs the server nothing.")
                .define("auras", true);
        tooltipsEnabled = b.comment("Whether Galletor adds its own lines to item tooltips.")
                .define("tooltips", true);
        auraSoundsEnabled = b.comment("Whether aura sound layers play. Client-side; costs the server nothing.")
                .define("auraSounds", true);
        apotheosisEnabled = b.comment(
                        "Whether the editor may set Apotheosis rarity, sockets and affixes.",
                        "Has no effect unless Apotheosis is installed. Off hides the tab",
                        "outright, which is the honest answer on a server that has balanced",
                        "its loot around Apotheosis generating those numbers itself.")
                .define("apotheosis", true);
        // Stored by the enum constant's name; the default GALLETOR selects Galletor's own panel
        // unless an item overrides it.
        tooltipHost = b.comment(
                        "Which mod draws the window around an Galletor tooltip, for items",
                        "that do not choose one themselves. Each item can override this in",
                        "the editor's Tooltip tab.",
                        "GALLETOR is Galletor's own panel and its presets.",
                        "AUTO hands every such item to whichever tooltip mod is installed:",
                        "Simply Tooltips if present, then Legendary Tooltips.",
                        "Naming a mod that is not installed falls back to AUTO rather than",
                        "leaving items with no tooltip at all.")
                .defineEnum("tooltipHost", TooltipHost.Preference.GALLETOR);
        b.pop().push("audit");
        auditLogEnabled = b
                .comment("Write every applied edit and every refusal to the server log.")
                .define("auditLogEnabled", true);
        // Closes the audit section so the builder is back at the root when configure builds the
        // spec.
        b.pop();
    }
}
