/*
 * Turns an Apotheosis gem or affix id into plain tooltip text lines by building the objects
 * Apotheosis itself renders and reading their text through reflection. Both gem and affix build a
 * string key and fill a shared concurrent cache on first request, so the reflective read for a key
 * runs once per client world and language and later calls return the stored immutable list. A gem
 * is read from the tooltip of a stack that ApotheosisCompat builds. An affix is read from an
 * AffixInstance built from registry holders for the affix and rarity plus the target stack. Each
 * list ends with the id, and any failed read falls back to a list holding only that id.
 */
package com.galletor.compat.apotheosis;

import com.galletor.compat.Reflect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;

/**
 * Reads gem and affix text from Apotheosis for tooltips, without compiling
 * against it.
 *
 * <p>The Apotheosis methods are invoked by name, so a rename costs this feature
 * rather than the jar; when they cannot be reached, the id alone is returned.
 */
@OnlyIn(Dist.CLIENT)
public final class ApotheosisInfo {

    private ApotheosisInfo() {}

    /** Cached by key, so an unchanged item costs no reflection on the render thread. */
    private static final Map<String, List<String>> LINES = new ConcurrentHashMap<>();

    /** The client world and language the cached lines were read in, held weakly. */
    private static WeakReference<ClientLevel> readLevel = new WeakReference<>(null);
    private static WeakReference<Language> readLanguage = new WeakReference<>(null);

    /** Bound the output: a gem or affix can be verbose, and a tooltip has limits. */
    private static final int MAX_LINES = 12;

    /**
     * The text lines of a gem, purity included. The purity is part of the
     * key: the same gem at a different purity reads differently.
     */
    public static List<String> gem(String gemId, String purity) {
        if (gemId == null || gemId.isEmpty()) {
            return List.of();
        }
        forgetStale();
        // A null purity is concatenated as the text null, so it gets a cache entry of its own.
        return LINES.computeIfAbsent("gem:" + gemId + "@" + purity, key -> readGem(gemId, purity));
    }

    /** Line 0 of the gem's tooltip is its name and is skipped; the gem id comes last. */
    private static List<String> readGem(String gemId, String purity) {
        final ItemStack stack = ApotheosisCompat.gemStack(gemId, purity);
        if (stack == null || stack.isEmpty()) {
            // An absent or empty stack yields just the id, and that answer is cached like any
            // other.
            return List.of(gemId);
        }

        final List<Component> raw;
        try {
            // Any throwable from rendering the tooltip is caught, so a failing gem gives the id
            // fallback instead of breaking the tooltip it appears in.
            raw = stack.getTooltipLines(Item.TooltipContext.EMPTY,
                    Minecraft.getInstance().player, TooltipFlag.NORMAL);
        } catch (Throwable t) {
            return List.of(gemId);
        }

        final List<String> out = new ArrayList<>();
        for (int i = 1; i < raw.size() && out.size() < MAX_LINES; i++) {
            final String line = raw.get(i).getString();
            if (!line.isBlank()) {
                out.add(line);
            }
        }
        out.add(gemId);
        // Made immutable because the same cached list is handed to every caller.
        return List.copyOf(out);
    }

    /** The text lines of an affix on this item in this rarity. */
    public static List<String> affix(String affixId, float level, String rarityId, ItemStack target) {
        if (affixId == null || affixId.isEmpty()) {
            return List.of();
        }
        forgetStale();
        // The key holds every input the instance is built from; a level of 0.5 prints as 0.5, and
        // a null target adds an empty suffix, keeping it apart from any real item.
        final String key = "affix:" + affixId + "@" + level + "@" + rarityId + "@"
                + (target == null ? "" : target.getItem());
        return LINES.computeIfAbsent(key, ignored -> readAffix(affixId, level, rarityId, target));
    }

    private static List<String> readAffix(String affixId, float level, String rarityId, ItemStack target) {
        final Object instance = affixInstance(affixId, level, rarityId, target);
        if (instance == null) {
            return List.of(affixId);
        }

        final List<String> out = new ArrayList<>();
        // The description comes first, then the augmenting text; a fresh tooltip context is built
        // for each call.
        add(out, Reflect.call(Reflect.method(AFFIX_INSTANCE, "getDescription",
                AttributeTooltipContext.class), instance, context()));
        add(out, Reflect.call(Reflect.method(AFFIX_INSTANCE, "getAugmentingText",
                AttributeTooltipContext.class), instance, context()));
        // When neither call gave usable text, only the id is returned, not a second copy of it.
        if (out.isEmpty()) {
            return List.of(affixId);
        }
        out.add(affixId);
        return List.copyOf(out);
    }

    /** Empties the cache once the client is in another world or language than the lines were read in. */
    private static void forgetStale() {
        final ClientLevel level = Minecraft.getInstance().level;
        final Language language = Language.getInstance();
        if (readLevel.get() != level || readLanguage.get() != language) {
            LINES.clear();
            readLevel = new WeakReference<>(level);
            readLanguage = new WeakReference<>(language);
        }
    }

    private static void add(List<String> out, Object component) {
        // Anything that is not a Component, null included, is ignored.
        if (!(component instanceof Component c)) return;
        final String text = c.getString();
        // The line limit is applied here because readAffix has no loop of its own.
        if (!text.isBlank() && out.size() < MAX_LINES) {
            out.add(text);
        }
    }

    /** {@code new AffixInstance(affix, level, rarity, target)}, by reflection. */
    private static Object affixInstance(String affixId, float level, String rarityId, ItemStack target) {
        final Object affix = holder(AFFIX_REGISTRY, affixId);
        final Object rarity = holder(RARITY_REGISTRY, rarityId);
        // A null target cannot produce an instance, so affix returns just the id for it.
        if (affix == null || rarity == null || target == null) {
            return null;
        }

        final Class<?> type = Reflect.type(AFFIX_INSTANCE);
        if (type == null) {
            return null;
        }
        // The first public constructor with four parameters is used; if it rejects the arguments,
        // null is returned and no other constructor is tried.
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() != 4) continue;
            try {
                return c.newInstance(affix, level, rarity, target);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    /** {@code registry.holder(id)} - the Holder an instance is built with. */
    private static Object holder(String registryClass, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        final ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return null;
        }
        final Method holder = Reflect.method(DYNAMIC_REGISTRY, "holder", ResourceLocation.class);
        // The registry's INSTANCE static field is the object that holder is invoked on.
        return Reflect.call(holder, Reflect.staticField(registryClass, "INSTANCE"), key);
    }

    private static AttributeTooltipContext context() {
        // Built on each call from the current client player and the default tooltip settings.
        return AttributeTooltipContext.of(Minecraft.getInstance().player,
                Item.TooltipContext.EMPTY, TooltipFlag.NORMAL);
    }

    private static final String AFFIX_INSTANCE  = "dev.shadowsoffire.apotheosis.affix.AffixInstance";
    private static final String AFFIX_REGISTRY  = "dev.shadowsoffire.apotheosis.affix.AffixRegistry";
    private static final String RARITY_REGISTRY = "dev.shadowsoffire.apotheosis.loot.RarityRegistry";
    private static final String DYNAMIC_REGISTRY = "dev.shadowsoffire.placebo.reload.DynamicRegistry";
}
