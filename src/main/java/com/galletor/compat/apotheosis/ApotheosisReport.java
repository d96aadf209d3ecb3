/*
 * Builds a plain-text diagnostic report, one string per line, on how Apotheosis sees a given
 * stack. It checks availability and the held stack first, then summarises the loaded registries
 * and what ApotheosisCompat reads off the item. After that it asks Apotheosis for the item's loot
 * category, adds one verdict line per affix from canApplyTo, and ends with AffixHelper.hasAffixes.
 * Every Apotheosis call goes through Reflect by class and method name. A null answer is reported
 * as could not be asked or unknown, and the report still finishes.
 */
package com.galletor.compat.apotheosis;

import com.galletor.compat.Reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Apotheosis's own verdict on one item: what it reads, what it calls the item,
 * and which affixes it accepts.
 *
 * <p>Apotheosis's eligibility methods are called by reflection, as in
 * {@link ApotheosisCompat}.
 */
public final class ApotheosisReport {

    private ApotheosisReport() {}

    /** The lines shown for the held item, read as Apotheosis reads them. */
    public static List<String> of(ItemStack stack) {
        // The list is mutable and returned as it is, so callers may add to it.
        final List<String> out = new ArrayList<>();

        // Returns a single line, and nothing else is read when Apotheosis is unavailable.
        if (!ApotheosisCompat.available()) {
            out.add("Apotheosis: not installed, or its item components have moved.");
            return out;
        }
        if (stack == null || stack.isEmpty()) {
            out.add("Hold the item you want checked.");
            return out;
        }

        out.add("Apotheosis: installed, " + ApotheosisCompat.rarityIds().size()
                + " rarities and " + ApotheosisCompat.affixIds().size() + " affixes loaded.");

        final ApotheosisGear gear = ApotheosisCompat.read(stack);
        // When setsSockets is false, (none) is printed whatever sockets holds, so an item whose
        // sockets are explicitly 0 still shows 0.
        out.add("On the item: rarity " + (gear.rarity().isEmpty() ? "(none)" : gear.rarity())
                + ", sockets " + (gear.setsSockets() ? gear.sockets() : "(none)")
                + ", affixes " + gear.affixes().size() + ".");

        final String category = categoryOf(stack);
        out.add("Apotheosis calls this item's category: " + category + ".");

        // These warnings are extra lines only; the affix verdicts below are still produced.
        if (gear.rarity().isEmpty()) {
            out.add("No rarity: Apotheosis will not read the affixes at all.");
        }
        if ("none".equalsIgnoreCase(category)) {
            out.add("Category none: Apotheosis treats this item as not equipment, so no affix can apply to it.");
        }

        out.addAll(affixVerdicts(stack, gear));
        // Asked even when the item has no rarity or affixes, so the final line always appears.
        final Object hasAffixes = Reflect.callStatic(Reflect.method(AFFIX_HELPER,
                "hasAffixes", ItemStack.class), stack);
        // A null result reads as could not be asked; any other result is printed through
        // String.valueOf.
        out.add("Apotheosis' own answer to \"does this have affixes\": "
                + (hasAffixes == null ? "could not be asked" : String.valueOf(hasAffixes)) + ".");

        return out;
    }

    /** Whether Apotheosis accepts each affix on the item. */
    private static List<String> affixVerdicts(ItemStack stack, ApotheosisGear gear) {
        final List<String> out = new ArrayList<>();
        if (gear.affixes().isEmpty()) {
            return out;
        }

        // Resolved once before the loop, since rarity and category depend on the item and not on
        // the affix.
        final Object rarity = rarityValue(gear.rarity());
        final Object category = Reflect.callStatic(
                Reflect.method(LOOT_CATEGORY, "forItem", ItemStack.class), stack);

        final Class<?> categoryClass = Reflect.type(LOOT_CATEGORY);
        final Class<?> rarityClass = Reflect.type(LOOT_RARITY_TYPE);
        // canApplyTo is looked up by its exact parameter types, so both classes must resolve
        // first; if either is missing, every affix reads could not be asked.
        final Method canApply = (categoryClass == null || rarityClass == null) ? null
                : Reflect.method(AFFIX, "canApplyTo", ItemStack.class, categoryClass, rarityClass);

        for (Map.Entry<String, Float> entry : gear.affixes().entrySet()) {
            final String answer;
            if (canApply == null || rarity == null || category == null) {
                answer = "could not be asked";
            } else {
                final Object affix = affixValue(entry.getKey());
                final Object eligible = affix == null ? null
                        : Reflect.call(canApply, affix, stack, category, rarity);
                // Anything other than Boolean.TRUE counts as ignored, so an unparsable id, for
                // which affixValue gives null, is reported as IGNORED by Apotheosis.
                answer = Boolean.TRUE.equals(eligible) ? "applies" : "IGNORED by Apotheosis";
            }
            // Indented two spaces to sit under the summary; a level of 0.5 prints as at 0.5.
            out.add("  " + entry.getKey() + " at " + entry.getValue() + ": " + answer);
        }
        return out;
    }

    private static String categoryOf(ItemStack stack) {
        final Object category = Reflect.callStatic(
                Reflect.method(LOOT_CATEGORY, "forItem", ItemStack.class), stack);
        if (category == null) {
            return "unknown";
        }
        final Object key = Reflect.call(Reflect.method(LOOT_CATEGORY, "getKey"), category);
        // The key from getKey is preferred; if it is null, the category's own toString is used.
        return key == null ? category.toString() : key.toString();
    }

    private static Object rarityValue(String rarityId) {
        if (rarityId == null || rarityId.isEmpty()) {
            return null;
        }
        final ResourceLocation id = ResourceLocation.tryParse(rarityId);
        if (id == null) {
            return null;
        }
        // Looks up the registered value, not a holder, on the rarity registry's INSTANCE.
        return Reflect.call(Reflect.method(DYNAMIC_REGISTRY, "getValue", ResourceLocation.class),
                Reflect.staticField(RARITY_REGISTRY, "INSTANCE"), id);
    }

    private static Object affixValue(String affixId) {
        final ResourceLocation id = ResourceLocation.tryParse(affixId);
        if (id == null) {
            return null;
        }
        // Same lookup as rarityValue, but on the affix registry, and without the null or empty
        // check.
        return Reflect.call(Reflect.method(DYNAMIC_REGISTRY, "getValue", ResourceLocation.class),
                Reflect.staticField(AFFIX_REGISTRY, "INSTANCE"), id);
    }

    private static final String LOOT_CATEGORY    = "dev.shadowsoffire.apotheosis.loot.LootCategory";
    private static final String AFFIX            = "dev.shadowsoffire.apotheosis.affix.Affix";
    private static final String AFFIX_HELPER     = "dev.shadowsoffire.apotheosis.affix.AffixHelper";
    private static final String AFFIX_REGISTRY   = "dev.shadowsoffire.apotheosis.affix.AffixRegistry";
    private static final String RARITY_REGISTRY  = "dev.shadowsoffire.apotheosis.loot.RarityRegistry";
    private static final String DYNAMIC_REGISTRY = "dev.shadowsoffire.placebo.reload.DynamicRegistry";
    private static final String LOOT_RARITY_TYPE = "dev.shadowsoffire.apotheosis.loot.LootRarity";
}
