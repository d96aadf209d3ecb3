/*
 * Bridges Galletor's editor to the Apotheosis gear components on a Minecraft ItemStack. Each
 * component is encoded to an NBT tag with its registered codec, turned into plain strings and
 * numbers, and gathered into an ApotheosisGear. Writing reverses this: the tags are built from the
 * gear and parsed back through the same codecs. Everything else (registries, gems, purities, loot
 * categories, affixes) is reached by class-name reflection through Reflect, and a null from any
 * lookup counts as absent, never as an error. available() gates every entry point and caches its
 * answer, while the id lists cache only once they are non-empty.
 */
package com.galletor.compat.apotheosis;

import com.galletor.Galletor;
import com.galletor.compat.Reflect;
import com.mojang.serialization.Codec;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Reads and writes Apotheosis gear through its item components, without a compile-time
 * dependency on either Apotheosis or Placebo.
 *
 * <p>The components are read and written through their registered codecs, encoded to and
 * decoded from tags with {@link NbtOps}.
 *
 * <p>Affix ids and rarity ids are handled as raw ids, with {@link #rarityIds()} and
 * {@link #affixIds()} listing every id that exists at runtime.
 */
public final class ApotheosisCompat {

    public static final String MOD_ID = "apotheosis";

    /**
     * These class names are only ever resolved at runtime through Reflect, so a renamed class
     * shows up as a null lookup and takes the fallback path, not a linkage error.
     */
    private static final String AFFIX_REGISTRY = "dev.shadowsoffire.apotheosis.affix.AffixRegistry";
    private static final String RARITY_REGISTRY = "dev.shadowsoffire.apotheosis.loot.RarityRegistry";
    private static final String DYNAMIC_REGISTRY = "dev.shadowsoffire.placebo.reload.DynamicRegistry";
    private static final String LOOT_RARITY = "dev.shadowsoffire.apotheosis.loot.LootRarity";
    private static final String GEM_REGISTRY = "dev.shadowsoffire.apotheosis.socket.gem.GemRegistry";
    private static final String GEM = "dev.shadowsoffire.apotheosis.socket.gem.Gem";
    private static final String PURITY = "dev.shadowsoffire.apotheosis.socket.gem.Purity";
    private static final String LOOT_CATEGORY = "dev.shadowsoffire.apotheosis.loot.LootCategory";
    private static final String AFFIX = "dev.shadowsoffire.apotheosis.affix.Affix";

    /**
     * Null means not checked yet; once set, nothing in this class resets it, so the probe and its
     * warning run at most once.
     */
    private static Boolean present;
    /**
     * Id caches filled by keysOf; an empty list is treated as unfilled and rebuilt on the next
     * call, so a request made before the registries load is retried later.
     */
    private static List<String> rarityIds;
    private static List<String> affixIds;
    private static List<String> gemIds;
    private static List<String> purities;

    private ApotheosisCompat() {}

    public static boolean available() {
        if (present != null) {
            return present;
        }
        boolean installed = Reflect.modPresent(MOD_ID);
        // Only rarity and affixes must be registered; sockets, socketed_gems and durability_bonus
        // are looked up on each use and simply skipped or reported when missing.
        present = installed && component("rarity") != null && component("affixes") != null;
        if (installed && !present) {
            Galletor.LOGGER.warn("[Galletor] Apotheosis is installed but its item components are not where "
                    + "Galletor expects them. Apotheosis editing is off.");
        }
        return present;
    }

    private static DataComponentType<?> component(String name) {
        // A name with no registered component gives null here, and every caller checks for that
        // before using the type.
        return BuiltInRegistries.DATA_COMPONENT_TYPE
                .get(ResourceLocation.fromNamespaceAndPath(MOD_ID, name));
    }

    /** The Apotheosis components Galletor edits, present ones only. */
    public static List<DataComponentType<?>> editedComponents() {
        List<DataComponentType<?>> found = new ArrayList<>(3);
        // The order decides the order of the returned list; unregistered names are left out, so
        // the list can be shorter than five.
        for (String name : List.of("rarity", "sockets", "affixes", "socketed_gems", "durability_bonus")) {
            DataComponentType<?> type = component(name);
            if (type != null) {
                found.add(type);
            }
        }
        return found;
    }

    /** Reads back what Galletor understands off a gear stack, empty when Apotheosis is off. */
    public static ApotheosisGear read(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !available()) {
            return ApotheosisGear.NONE;
        }
        // These defaults match NONE: an empty rarity, -1 sockets and zero durability all mean the
        // component is absent, the same way apply reads them when deciding what to clear.
        String rarity = "";
        Tag rawRarity = encoded(stack, "rarity");
        if (rawRarity instanceof StringTag string) {
            rarity = string.getAsString();
        }
        int sockets = -1;
        Tag rawSockets = encoded(stack, "sockets");
        if (rawSockets instanceof NumericTag number) {
            sockets = number.getAsInt();
        }
        Map<String, Float> affixes = new LinkedHashMap<>();
        // Entries whose tag is not numeric are dropped silently, so an affix stored in some other
        // shape never reaches the editor.
        if (encoded(stack, "affixes") instanceof CompoundTag map) {
            for (String id : map.getAllKeys()) {
                if (map.get(id) instanceof NumericTag number) {
                    affixes.put(id, number.getAsFloat());
                }
            }
        }
        float durability = 0.0F;
        if (encoded(stack, "durability_bonus") instanceof NumericTag number) {
            durability = number.getAsFloat();
        }
        // Gems come from the container value itself, not an encoded tag, because each slot holds a
        // whole gem stack with its own components.
        List<ApotheosisGear.Socketed> gems = readGems(stack);
        return new ApotheosisGear(rarity, sockets, affixes, gems, durability);
    }

    /** The gems sitting in the socketed_gems container, in slot order. */
    private static List<ApotheosisGear.Socketed> readGems(ItemStack stack) {
        DataComponentType<?> type = component("socketed_gems");
        if (type == null) {
            return List.of();
        }
        Object value = stack.get(type);
        if (!(value instanceof ItemContainerContents contents)) {
            return List.of();
        }
        List<ApotheosisGear.Socketed> gems = new ArrayList<>();
        // nonEmptyItems skips empty slots, so the list index is a position among filled slots. A
        // stack with no gem string is skipped too, and a missing purity becomes an empty string
        // that Socketed turns into NORMAL.
        for (ItemStack inSlot : contents.nonEmptyItems()) {
            String gemId = asString(encoded(inSlot, "gem"));
            if (gemId.isEmpty()) {
                continue;
            }
            String purity = asString(encoded(inSlot, "purity"));
            gems.add(new ApotheosisGear.Socketed(gemId, purity));
        }
        return List.copyOf(gems);
    }

    private static String asString(Tag tag) {
        return tag instanceof StringTag string ? string.getAsString() : "";
    }

    /** A component's current value, encoded down to a tag through its registered codec. */
    @SuppressWarnings("unchecked")
    private static Tag encoded(ItemStack stack, String name) {
        DataComponentType<?> type = component(name);
        if (type == null) {
            return null;
        }
        Object value = stack.get(type);
        if (value == null) {
            return null;
        }
        Codec<?> codec = type.codec();
        if (codec == null) {
            return null;
        }
        // The value was read through this same component type, so it matches the codec and the
        // unchecked cast lets encodeStart accept it.
        Codec<Object> raw = (Codec<Object>) codec;
        // A failed encode yields an empty result, which is returned as null, exactly like an
        // absent component.
        return raw.encodeStart(NbtOps.INSTANCE, value).result().orElse(null);
    }

    /**
     * Writes gear onto a stack, replacing each edited component. Returns false when some
     * component could not be written.
     */
    public static boolean apply(ItemStack stack, ApotheosisGear gear) {
        if (stack == null || stack.isEmpty() || gear == null) {
            return false;
        }
        if (!available()) {
            return false;
        }
        // Invalid gear is refused before anything is touched, so a rejected apply leaves the stack
        // exactly as it was.
        if (gear.problem() != null) {
            return false;
        }
        // The non-short-circuit & evaluates every write even after one fails, so the other
        // components are still written and only the return value reports the failure. A write that
        // fails leaves the stack's earlier value for that component in place.
        boolean complete = true;
        if (gear.rarity().isEmpty()) {
            clear(stack, "rarity");
        } else {
            complete &= write(stack, "rarity", StringTag.valueOf(gear.rarity()));
        }
        if (!gear.setsSockets()) {
            clear(stack, "sockets");
        } else {
            complete &= write(stack, "sockets", IntTag.valueOf(gear.sockets()));
        }
        // Zero or a negative bonus is cleared instead of written, which keeps the round trip with
        // read, where an absent component comes back as 0.
        if (gear.durability() <= 0.0F) {
            clear(stack, "durability_bonus");
        } else {
            complete &= write(stack, "durability_bonus", FloatTag.valueOf(gear.durability()));
        }
        complete &= writeGems(stack, gear);
        if (gear.affixes().isEmpty()) {
            clear(stack, "affixes");
        } else {
            // For example, affixes {"ns:a" = 0.5} become a CompoundTag holding the float 0.5 under
            // "ns:a", and the component's codec then turns that tag into its typed value.
            CompoundTag affixes = new CompoundTag();
            for (Map.Entry<String, Float> entry : gear.affixes().entrySet()) {
                affixes.putFloat(entry.getKey(), entry.getValue());
            }
            complete &= write(stack, "affixes", affixes);
        }
        return complete;
    }

    /**
     * Rebuilds the socketed_gems container from the gear: each gem becomes a gem stack built
     * by Apotheosis. Returns false when some gem could not be built; its socket is left empty.
     */
    private static boolean writeGems(ItemStack stack, ApotheosisGear gear) {
        // Without the component nothing can be stored, so this reports failure without touching
        // the stack.
        DataComponentType<?> type = component("socketed_gems");
        if (type == null) {
            return false;
        }
        if (gear.gems().isEmpty()) {
            clear(stack, "socketed_gems");
            return true;
        }
        List<ItemStack> built = new ArrayList<>(gear.gems().size());
        boolean complete = true;
        // A gem that fails to build is not added, so built holds only the gems that worked, in
        // gear order, and fromItems fills consecutive slots from the first.
        for (ApotheosisGear.Socketed socket : gear.gems()) {
            ItemStack gem = gemStack(socket.gem(), socket.purity());
            if (gem == null || gem.isEmpty()) {
                Galletor.LOGGER.warn("[Galletor] Apotheosis has no gem {} at purity {}; that socket "
                        + "is left empty.", socket.gem(), socket.purity());
                complete = false;
                continue;
            }
            built.add(gem);
        }
        @SuppressWarnings("unchecked")
        DataComponentType<ItemContainerContents> raw = (DataComponentType<ItemContainerContents>) type;
        stack.set(raw, ItemContainerContents.fromItems(built));
        return complete;
    }

    /**
     * A stack for a gem at a purity, built by the gem's own {@code toStack}. Null when the id
     * does not exist or the purity is unknown.
     */
    public static ItemStack gemStack(String gemId, String purityName) {
        // Both the gem and the purity must resolve. The gem lookup goes through valueIn, which
        // also returns null while Apotheosis is off.
        Object gem = valueIn(GEM_REGISTRY, gemId);
        Object purity = purityValue(purityName);
        if (gem == null || purity == null) {
            return null;
        }
        Class<?> purityType = Reflect.type(PURITY);
        if (purityType == null) {
            return null;
        }
        // The gem itself builds the stack for that purity constant. A result that is not an
        // ItemStack counts as failure.
        Object stack = Reflect.call(Reflect.method(GEM, "toStack", purityType), gem, purity);
        return stack instanceof ItemStack built ? built : null;
    }

    private static Object purityValue(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        // The name is normalised to the enum constant's spelling, for example " normal " becomes
        // "NORMAL", and then read as a static field of the enum.
        return Reflect.staticField(PURITY, name.trim().toUpperCase(Locale.ROOT));
    }

    /** Every installed gem id, alphabetical. */
    public static List<String> gemIds() {
        if (gemIds == null || gemIds.isEmpty()) {
            gemIds = keysOf(GEM_REGISTRY);
        }
        return gemIds;
    }

    /** Every purity name, in enum order, read off the enum. */
    public static List<String> purities() {
        if (purities != null && !purities.isEmpty()) {
            return purities;
        }
        Class<?> type = Reflect.type(PURITY);
        // getEnumConstants gives null when the class is not an enum, which leads to the same
        // fallback as a missing class.
        Object[] constants = type == null ? null : type.getEnumConstants();
        if (constants == null) {
            // The fallback is not cached, so a later call tries the enum again.
            return List.of("NORMAL");
        }
        List<String> names = new ArrayList<>(constants.length);
        for (Object constant : constants) {
            if (constant instanceof Enum<?> value) {
                names.add(value.name());
            }
        }
        purities = List.copyOf(names);
        return purities;
    }

    /**
     * Gem ids that give a bonus for this gear's loot category. Falls back to every gem when
     * those classes are absent or no gem fits, rather than offering nothing.
     */
    public static List<String> gemsFor(ItemStack stack) {
        List<String> all = gemIds();
        if (all.isEmpty() || stack == null || stack.isEmpty()) {
            return all;
        }
        // The item's loot category decides which gems apply. With no category the full list is
        // returned.
        Object category = Reflect.callStatic(
                Reflect.method(LOOT_CATEGORY, "forItem", ItemStack.class), stack);
        Class<?> categoryType = Reflect.type(LOOT_CATEGORY);
        if (category == null || categoryType == null) {
            return all;
        }
        Method getBonus = Reflect.method(GEM, "getBonus", categoryType);
        if (getBonus == null) {
            return all;
        }
        List<String> fitting = new ArrayList<>();
        for (String id : all) {
            Object gem = valueIn(GEM_REGISTRY, id);
            // A non-null bonus from getBonus counts as the gem fitting the category.
            if (gem != null && Reflect.call(getBonus, gem, category) != null) {
                fitting.add(id);
            }
        }
        // Offering every gem keeps the picker from going blank when nothing matches.
        return fitting.isEmpty() ? all : List.copyOf(fitting);
    }

    /** The gem's NORMAL-purity stack as a hover would name it, or the id when absent. */
    public static String gemName(String gemId) {
        // Names use the default purity's stack; a blank hover name falls back to the raw id.
        ItemStack stack = gemStack(gemId, ApotheosisGear.DEFAULT_PURITY);
        if (stack == null || stack.isEmpty()) {
            return gemId;
        }
        String name = stack.getHoverName().getString();
        return name.isBlank() ? gemId : name;
    }

    private static void clear(ItemStack stack, String name) {
        DataComponentType<?> type = component(name);
        if (type != null) {
            stack.remove(type);
        }
    }

    /** Decodes the tag through the registered codec and attaches the typed value. */
    @SuppressWarnings("unchecked")
    private static boolean write(ItemStack stack, String name, Tag tag) {
        DataComponentType<?> type = component(name);
        if (type == null) {
            return false;
        }
        Codec<?> codec = type.codec();
        if (codec == null) {
            return false;
        }
        // Parsing failure is logged with the tag and reported as false; the stack keeps whatever
        // value it had for this component.
        Object value = codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
        if (value == null) {
            Galletor.LOGGER.warn("[Galletor] Apotheosis refused the value for {}: {}", name, tag);
            return false;
        }
        DataComponentType<Object> raw = (DataComponentType<Object>) type;
        stack.set(raw, value);
        return true;
    }

    /** Every installed rarity id, alphabetical. */
    public static List<String> rarityIds() {
        if (rarityIds == null || rarityIds.isEmpty()) {
            rarityIds = keysOf(RARITY_REGISTRY);
        }
        return rarityIds;
    }

    /** Every installed affix id, alphabetical. */
    public static List<String> affixIds() {
        if (affixIds == null || affixIds.isEmpty()) {
            affixIds = keysOf(AFFIX_REGISTRY);
        }
        return affixIds;
    }

    /**
     * The affixes that can apply to this gear at this rarity, as each affix's own
     * {@code canApplyTo} answers for the item's loot category. Falls back to the full list
     * when those classes or that data are absent or nothing fits, rather than offering nothing.
     */
    public static List<String> affixesFor(ItemStack stack, String rarityId) {
        List<String> all = affixIds();
        // Without a rarity there is no way to ask canApplyTo, so the unfiltered list is returned.
        if (all.isEmpty() || stack == null || stack.isEmpty()
                || rarityId == null || rarityId.isEmpty()) {
            return all;
        }
        Object rarity = rarityValue(rarityId);
        Object category = Reflect.callStatic(
                Reflect.method(LOOT_CATEGORY, "forItem", ItemStack.class), stack);
        Class<?> categoryType = Reflect.type(LOOT_CATEGORY);
        Class<?> rarityType = Reflect.type(LOOT_RARITY);
        // Any one of the four being unresolved drops filtering entirely, not just part of it.
        if (rarity == null || category == null || categoryType == null || rarityType == null) {
            return all;
        }
        Method canApply = Reflect.method(AFFIX, "canApplyTo",
                ItemStack.class, categoryType, rarityType);
        if (canApply == null) {
            return all;
        }
        List<String> fitting = new ArrayList<>();
        for (String id : all) {
            Object affix = affixValue(id);
            // Only a Boolean TRUE counts; a null or any other result from the call leaves the
            // affix out.
            if (affix != null && Boolean.TRUE.equals(
                    Reflect.call(canApply, affix, stack, category, rarity))) {
                fitting.add(id);
            }
        }
        return fitting.isEmpty() ? all : List.copyOf(fitting);
    }

    /** Display name for an affix id, or the id when it cannot be resolved. */
    public static String affixName(String id) {
        Object affix = affixValue(id);
        Object name = Reflect.call(Reflect.method(AFFIX, "getName", boolean.class), affix, false);
        if (name instanceof Component component) {
            String text = component.getString();
            if (!text.isBlank()) {
                return text;
            }
        }
        return id;
    }

    /** The live {@code Affix} for an id, or null when none is loaded. */
    private static Object affixValue(String id) {
        return valueIn(AFFIX_REGISTRY, id);
    }

    /** The live {@code LootRarity} for an id, or null when none is loaded. */
    private static Object rarityValue(String id) {
        return valueIn(RARITY_REGISTRY, id);
    }

    /** An entry of one of the Apotheosis {@code DynamicRegistry} singletons, or null. */
    private static Object valueIn(String registry, String id) {
        if (id == null || id.isEmpty() || !available()) {
            return null;
        }
        // tryParse gives null for a malformed id instead of throwing, so bad input from the editor
        // simply finds nothing.
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return null;
        }
        // Each Apotheosis registry is a singleton held in its INSTANCE field, and getValue is
        // looked up on the shared DynamicRegistry class.
        Object instance = Reflect.staticField(registry, "INSTANCE");
        return Reflect.call(Reflect.method(DYNAMIC_REGISTRY, "getValue",
                ResourceLocation.class), instance, key);
    }

    /** Every key in an Apotheosis {@code DynamicRegistry}, as id strings. */
    private static List<String> keysOf(String registry) {
        if (!available()) {
            return List.of();
        }
        Object instance = Reflect.staticField(registry, "INSTANCE");
        Method getKeys = Reflect.method(DYNAMIC_REGISTRY, "getKeys");
        if (instance == null || getKeys == null) {
            return List.of();
        }
        Object keys = Reflect.call(getKeys, instance);
        if (!(keys instanceof Iterable<?> iterable)) {
            return List.of();
        }
        List<String> ids = new ArrayList<>();
        for (Object key : iterable) {
            if (key != null) {
                // Keys are ResourceLocations, whose toString gives "namespace:path", the same form
                // valueIn parses back.
                ids.add(key.toString());
            }
        }
        // Plain String order, so the lists are stable across calls and match the alphabetical
        // order the accessors promise.
        ids.sort(String::compareTo);
        return List.copyOf(ids);
    }

    /**
     * A rarity's colour as 0xRRGGBB, resolved through Apotheosis's rarity registry and its
     * {@code LootRarity.color()}. An id that does not resolve, or a rarity without a
     * {@link TextColor}, comes back a neutral grey rather than throwing.
     */
    public static int rarityColour(String id) {
        // Every failure below returns this same grey, so callers can draw a colour without
        // checking for errors.
        int neutral = 0xAAAAAA;
        if (id == null || id.isEmpty() || !available()) {
            return neutral;
        }
        Object instance = Reflect.staticField(RARITY_REGISTRY, "INSTANCE");
        Method getValue = Reflect.method(DYNAMIC_REGISTRY, "getValue", ResourceLocation.class);
        if (instance == null || getValue == null) {
            return neutral;
        }
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return neutral;
        }
        Object rarity = Reflect.call(getValue, instance, key);
        if (rarity == null) {
            return neutral;
        }
        Object colour = Reflect.call(Reflect.method(LOOT_RARITY, "color"), rarity);
        // TextColor.getValue gives the 0xRRGGBB integer with no alpha.
        return colour instanceof TextColor text ? text.getValue() : neutral;
    }
}
