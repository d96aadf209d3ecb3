// Stand-in for Apotheosis' LootCategory (the mod can't be had here): the kind of gear an item is, from its item class.
package dev.shadowsoffire.apotheosis.loot;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;

public final class LootCategory {
    public static final LootCategory MELEE_WEAPON = new LootCategory("melee_weapon");
    public static final LootCategory BREAKER = new LootCategory("breaker");
    public static final LootCategory BOW = new LootCategory("bow");
    public static final LootCategory CROSSBOW = new LootCategory("crossbow");
    public static final LootCategory TRIDENT = new LootCategory("trident");
    public static final LootCategory NONE = new LootCategory("none");

    private final String key;

    private LootCategory(String key) {
        this.key = key;
    }

    /** The category of a stack; NONE for anything that is not gear. */
    public static LootCategory forItem(ItemStack stack) {
        // Armor, shields and any other item fall to NONE here, though Apotheosis also has
        // categories for armor pieces and shields.
        Item item = stack == null || stack.isEmpty() ? null : stack.getItem();
        if (item instanceof SwordItem || item instanceof AxeItem) return MELEE_WEAPON;
        if (item instanceof TridentItem) return TRIDENT;
        if (item instanceof BowItem) return BOW;
        if (item instanceof CrossbowItem) return CROSSBOW;
        if (item instanceof TieredItem) return BREAKER;
        return NONE;
    }

    public String getKey() {
        return key;
    }

    public boolean isNone() {
        return this == NONE;
    }

    @Override
    public String toString() {
        return key;
    }
}
