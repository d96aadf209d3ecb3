package com.galletor.moderation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Moderation queries over the "galletor" stamp in a stack's custom data.
 * A key matches a stack's edit id, lineage or library.
 */
public final class ItemTracker {

    private ItemTracker() {}

    public record Found(ServerPlayer holder, int slot, ItemStack stack) {}

    /**
     * Every online inventory and ender chest slot whose stamp matches the key.
     * Ender chest slots are reported as -1 - slot. Offline players are not searched.
     */
    public static List<Found> locate(MinecraftServer server, String key) {
        List<Found> found = new ArrayList<>();
        if (key == null || key.isEmpty()) return found;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Inventory inv = player.getInventory();
            for (int slot = 0; slot < inv.getContainerSize(); slot++) {
                ItemStack stack = inv.getItem(slot);
                if (matches(stack, key)) {
                    found.add(new Found(player, slot, stack));
                }
            }
            PlayerEnderChestContainer ender = player.getEnderChestInventory();
            for (int slot = 0; slot < ender.getContainerSize(); slot++) {
                ItemStack stack = ender.getItem(slot);
                if (matches(stack, key)) {
                    found.add(new Found(player, -1 - slot, stack));
                }
            }
        }
        return found;
    }

    /** Removes every matching stack from all online players. */
    public static int revoke(MinecraftServer server, String key) {
        int removed = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            removed += purge(player, key);
        }
        return removed;
    }

    /** Removes every matching stack from one player's inventory and ender chest. */
    public static int purge(ServerPlayer player, String key) {
        int removed = 0;
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            if (matches(stack, key)) {
                DestructionLedger.record(key, stack);
                inv.setItem(slot, ItemStack.EMPTY);
                removed++;
            }
        }
        PlayerEnderChestContainer ender = player.getEnderChestInventory();
        for (int slot = 0; slot < ender.getContainerSize(); slot++) {
            ItemStack stack = ender.getItem(slot);
            if (matches(stack, key)) {
                DestructionLedger.record(key, stack);
                ender.setItem(slot, ItemStack.EMPTY);
                removed++;
            }
        }
        return removed;
    }

    /** Removes stacks matching any of the keys from one player in a single pass. */
    public static int purgeAll(ServerPlayer player, Set<String> keys) {
        if (keys.isEmpty()) return 0;
        int removed = 0;
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack stack = inv.getItem(slot);
            String matched = matchedKey(stack, keys);
            if (matched != null) {
                DestructionLedger.record(matched, stack);
                inv.setItem(slot, ItemStack.EMPTY);
                removed++;
            }
        }
        PlayerEnderChestContainer ender = player.getEnderChestInventory();
        for (int slot = 0; slot < ender.getContainerSize(); slot++) {
            ItemStack stack = ender.getItem(slot);
            String matched = matchedKey(stack, keys);
            if (matched != null) {
                DestructionLedger.record(matched, stack);
                ender.setItem(slot, ItemStack.EMPTY);
                removed++;
            }
        }
        return removed;
    }

    /** True when the stack's stamp matches any given key. */
    public static boolean matchesAny(ItemStack stack, Set<String> keys) {
        return matchedKey(stack, keys) != null;
    }

    /** The key the stack matches, checking edit id, then lineage, then library. */
    public static String matchedKey(ItemStack stack, Set<String> keys) {
        CompoundTag stamp = stampOf(stack);
        if (stamp == null) return null;
        String id = inSet(stamp, "edit_id", keys);
        if (id != null) return id;
        id = inSet(stamp, "lineage", keys);
        if (id != null) return id;
        return inSet(stamp, "library", keys);
    }

    private static String inSet(CompoundTag stamp, String field, Set<String> keys) {
        String value = stamp.getString(field);
        return !value.isEmpty() && keys.contains(value) ? value : null;
    }

    /** The stack's edition number; 0 when unnumbered. */
    public static int editionOf(ItemStack stack) {
        CompoundTag stamp = stampOf(stack);
        return stamp == null ? 0 : stamp.getInt("edition");
    }

    /** The declared edition size; 0 when undeclared. */
    public static int editionSizeOf(ItemStack stack) {
        CompoundTag stamp = stampOf(stack);
        return stamp == null ? 0 : stamp.getInt("edition_of");
    }

    private static boolean matches(ItemStack stack, String key) {
        CompoundTag stamp = stampOf(stack);
        if (stamp == null) return false;
        return key.equals(field(stamp, "edit_id"))
                || key.equals(field(stamp, "lineage"))
                || key.equals(field(stamp, "library"));
    }

    private static String field(CompoundTag stamp, String name) {
        String value = stamp.getString(name);
        return value.isEmpty() ? null : value;
    }

    private static CompoundTag stampOf(ItemStack stack) {
        if (stack.isEmpty()) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains("galletor")) return null;
        return data.getUnsafe().getCompound("galletor");
    }

    /** The library id a stack belongs to, or null for unstamped stock. */
    public static String libraryOf(ItemStack stack) {
        return stampField(stack, "library");
    }

    /** The lineage key a stack descends from, or null for unstamped stock. */
    public static String lineageOf(ItemStack stack) {
        return stampField(stack, "lineage");
    }

    private static String stampField(ItemStack stack, String key) {
        CompoundTag stamp = stampOf(stack);
        return stamp == null ? null : field(stamp, key);
    }

    /** The edit id a stack carries, or null when unstamped. */
    public static String editIdOf(ItemStack stack) {
        return stampField(stack, "edit_id");
    }
}
