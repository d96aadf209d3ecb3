/*
 * Holds the editable Apotheosis state of one item as plain values and is independent of Apotheosis
 * classes. ApotheosisCompat.read builds it and ApotheosisCompat.apply writes it back. Edits never
 * mutate it: each with-method returns a new record, and the constructor normalises nulls and
 * copies the collections. problem() is the single gate apply checks; it enforces the limit
 * constants and id syntax, and the first rule broken is the message returned.
 */
package com.galletor.compat.apotheosis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The part of an Apotheosis item Galletor edits: its rarity, socket count, affixes,
 * socketed gems and durability bonus.
 *
 * <p>A record of plain strings and numbers, with no Apotheosis type anywhere in it, so it
 * works with Apotheosis absent. Affix ids and rarity ids are free strings.
 *
 * @param rarity the rarity id, empty when the item has none
 * @param sockets the socket count, negative when the component is absent
 * @param affixes affix id to level, in the order the item stores them
 * @param gems the gems socketed, in slot order
 * @param durability the bonus durability, zero when the component is absent
 */
public record ApotheosisGear(String rarity, int sockets, Map<String, Float> affixes,
        List<Socketed> gems, float durability) {

    /** The purity a socket holds unless the item recorded otherwise. */
    public static final String DEFAULT_PURITY = "NORMAL";

    /** A gem in a socket, by id and purity name. */
    public record Socketed(String gem, String purity) {
        /**
         * Null ids become empty, which problem() later refuses; a null or blank purity becomes
         * NORMAL, and any other purity is trimmed and upper-cased, so "normal" and "NORMAL"
         * compare equal.
         */
        public Socketed {
            gem = gem == null ? "" : gem.trim();
            purity = purity == null || purity.isBlank() ? DEFAULT_PURITY : purity.trim()
                    .toUpperCase(Locale.ROOT);
        }
    }

    /**
     * -1 sockets marks the socket component absent, which is how read reports an item without one.
     */
    public static final ApotheosisGear NONE = new ApotheosisGear("", -1, Map.of(), List.of(), 0.0F);

    /** The most affixes {@link #problem()} accepts. */
    public static final int MAX_AFFIXES = 12;

    /** The most sockets {@link #problem()} accepts. */
    public static final int MAX_SOCKETS = 8;

    /** The lowest affix level {@link #problem()} accepts. */
    public static final float MIN_LEVEL = 0.0F;

    /** The highest affix level {@link #problem()} accepts. */
    public static final float MAX_LEVEL = 2.0F;

    /** The highest durability bonus {@link #problem()} accepts. */
    public static final float MAX_DURABILITY = 5.0F;

    /**
     * Normalisation happens here, so every with-method and read result gets it for free.
     */
    public ApotheosisGear {
        rarity = rarity == null ? "" : rarity.trim();
        // Unmodifiable copies, so later changes to the caller's collection never reach the record;
        // the affixes keep the caller's order. List.copyOf also throws NullPointerException on a
        // null gem.
        affixes = affixes == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(affixes));
        gems = gems == null ? List.of() : List.copyOf(gems);
    }

    /** Gear with no gems and no durability bonus. */
    public ApotheosisGear(String rarity, int sockets, Map<String, Float> affixes) {
        this(rarity, sockets, affixes, List.of(), 0.0F);
    }

    public boolean isEmpty() {
        // True only when every part is in its absent form, which is the state NONE has.
        return rarity.isEmpty() && sockets < 0 && affixes.isEmpty() && gems.isEmpty()
                && durability <= 0.0F;
    }

    /** Whether the gear sets its socket count at all; a negative count leaves the component absent. */
    public boolean setsSockets() {
        return sockets >= 0;
    }

    public ApotheosisGear withRarity(String newRarity) {
        return new ApotheosisGear(newRarity, sockets, affixes, gems, durability);
    }

    /** A sockets count edit. Shrinking drops the gems whose slots no longer exist. */
    public ApotheosisGear withSockets(int newSockets) {
        // For example, with 3 sockets holding gems [a, b, c], withSockets(1) keeps [a];
        // withSockets(-1) drops every gem, because an absent component holds none.
        int kept = Math.max(0, newSockets);
        List<Socketed> trimmed = newSockets < 0 ? List.of()
                : gems.size() <= kept ? gems : List.copyOf(gems.subList(0, kept));
        return new ApotheosisGear(rarity, newSockets, affixes, trimmed, durability);
    }

    public ApotheosisGear withDurability(float newDurability) {
        return new ApotheosisGear(rarity, sockets, affixes, gems, newDurability);
    }

    /** A gem slotted into the next free socket, when there is one; otherwise unchanged. */
    public ApotheosisGear withGem(String gemId, String purity) {
        // A full or absent socket component returns this same instance, so callers can tell that
        // nothing changed by comparing references.
        if (freeSockets() <= 0) {
            return this;
        }
        List<Socketed> next = new ArrayList<>(gems);
        next.add(new Socketed(gemId, purity));
        return new ApotheosisGear(rarity, sockets, affixes, next, durability);
    }

    /**
     * Replaces the gem in one slot, or removes it when the gem id is null; later gems shift
     * down. Unchanged when the slot holds no gem.
     */
    public ApotheosisGear withGemAt(int slot, String gemId, String purity) {
        if (slot < 0 || slot >= gems.size()) {
            return this;
        }
        List<Socketed> next = new ArrayList<>(gems);
        if (gemId == null) {
            // Removing shifts later gems down one position, matching the filled-slot order that
            // read produces.
            next.remove(slot);
        } else {
            next.set(slot, new Socketed(gemId, purity));
        }
        return new ApotheosisGear(rarity, sockets, affixes, next, durability);
    }

    /** Empty sockets left to add gems to, never below zero. */
    public int freeSockets() {
        // Example: 3 sockets with 1 gem gives 2; -1 sockets counts as 0, so it gives 0 free.
        return Math.max(0, Math.max(sockets, 0) - gems.size());
    }

    /** The affixes with one added or re-rolled at a level, in insertion order. */
    public ApotheosisGear withAffix(String id, float level) {
        Map<String, Float> next = new LinkedHashMap<>(affixes);
        // put replaces an existing affix's level without adding a second entry.
        next.put(id, level);
        return new ApotheosisGear(rarity, sockets, next, gems, durability);
    }

    /** The affixes with one removed, or unchanged when it was not present. */
    public ApotheosisGear withoutAffix(String id) {
        if (!affixes.containsKey(id)) {
            return this;
        }
        Map<String, Float> next = new LinkedHashMap<>(affixes);
        next.remove(id);
        return new ApotheosisGear(rarity, sockets, next, gems, durability);
    }

    /** The first reason this gear is refused for writing, or null when it is fine. */
    public String problem() {
        // Negative sockets are not refused here, because they mean absent, not invalid.
        if (sockets > MAX_SOCKETS) {
            return "sockets " + sockets + " over the limit of " + MAX_SOCKETS;
        }
        if (affixes.size() > MAX_AFFIXES) {
            return affixes.size() + " affixes, over the limit of " + MAX_AFFIXES;
        }
        for (Map.Entry<String, Float> entry : affixes.entrySet()) {
            float level = entry.getValue() == null ? Float.NaN : entry.getValue();
            // Written as a range test so that a missing (NaN) level is refused too.
            if (!(level >= MIN_LEVEL && level <= MAX_LEVEL)) {
                return "affix " + entry.getKey() + " at level " + entry.getValue()
                        + ", outside " + MIN_LEVEL + " to " + MAX_LEVEL;
            }
            if (!isId(entry.getKey())) {
                return "affix id " + entry.getKey() + " is not an id";
            }
        }
        if (!rarity.isEmpty() && !isId(rarity)) {
            return "rarity id " + rarity + " is not an id";
        }
        // Example: 2 sockets with 3 gems gives "3 gems for 2 sockets"; with -1 sockets any gem at
        // all is refused.
        if (gems.size() > Math.max(sockets, 0)) {
            return gems.size() + " gems for " + Math.max(sockets, 0) + " sockets";
        }
        for (Socketed gem : gems) {
            if (!isId(gem.gem())) {
                return "gem id " + gem.gem() + " is not an id";
            }
        }
        // A range test, so a NaN bonus is refused along with values outside 0 to MAX_DURABILITY.
        if (!(durability >= 0.0F && durability <= MAX_DURABILITY)) {
            return "durability bonus " + durability + ", outside 0 to " + MAX_DURABILITY;
        }
        return null;
    }

    /** A namespaced id: lowercase letters, digits and {@code _-./}, with exactly one inner colon. */
    private static boolean isId(String id) {
        // The length cap keeps absurdly long strings out before the character scan.
        if (id == null || id.isBlank() || id.length() > 256) {
            return false;
        }
        int colon = id.indexOf(':');
        // The colon cannot lead or trail: ":b" and "a:" fail here, while "a:b/c" passes.
        if (colon <= 0 || colon == id.length() - 1) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                    || c == '_' || c == '-' || c == '.' || c == '/' || c == ':';
            if (!ok) {
                return false;
            }
        }
        // A second colon fails even when every character is allowed, so "a:b:c" is refused.
        return id.indexOf(':', colon + 1) < 0;
    }
}
