/*
 * Enforces the item rules on the server through NeoForge listeners that register adds to the
 * global event bus. When a player dies, soulbound stacks are pulled out of the drop list into a
 * per-UUID stash, and the matching death clone moves them into the new player's inventory;
 * returnStashed and clear empty whatever remains. Right-click and attack events are cancelled when
 * an owner-locked item belongs to someone else, and the first user of an unbound locked item
 * becomes its owner. A tick counter triggers a periodic sweep that deletes stacks whose expiry
 * window, measured from their stamp timestamp, has passed.
 */
package com.galletor.rule;

import com.galletor.editor.ItemStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side enforcement of {@link ItemRules}: soulbound stashing, owner-lock denial, and a
 * periodic timestamp-based expiry sweep.
 */
public final class RuleHandlers {

    private RuleHandlers() {
    }

    /** Soulbound stacks held from drops until the death-respawn clone. */
    private static final Map<UUID, List<ItemStack>> SOULBOUND_STASH = new HashMap<>();

    /** Sweep cadence: every 600 ticks (~30 s). */
    private static final int EXPIRY_SWEEP_TICKS = 600;
    /**
     * Static, so it is shared by every sweep; it counts post-ticks since the last sweep.
     */
    private static int tickCounter;

    /**
     * Each call adds all five listeners again, so this should run once; each method's parameter
     * type selects the event it receives.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(RuleHandlers::onLivingDrops);
        NeoForge.EVENT_BUS.addListener(RuleHandlers::onClone);
        NeoForge.EVENT_BUS.addListener(RuleHandlers::onRightClick);
        NeoForge.EVENT_BUS.addListener(RuleHandlers::onAttack);
        NeoForge.EVENT_BUS.addListener(RuleHandlers::onServerTick);
    }

    /**
     * Returns any still-stashed soulbound items to their online players, then empties the
     * stash. Stashes of players who are not online are discarded.
     */
    public static void returnStashed(MinecraftServer server) {
        // The map is only read during forEach; the clear after the loop is what empties it.
        SOULBOUND_STASH.forEach((id, kept) -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player == null) return;
            for (ItemStack stack : kept) {
                // When add cannot fit the whole stack it returns false, and what is left of the
                // stack is dropped at the player's position.
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
        });
        SOULBOUND_STASH.clear();
    }

    /** Drops the stash without re-granting. */
    public static void clear() {
        SOULBOUND_STASH.clear();
    }

    private static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        List<ItemStack> kept = new ArrayList<>();
        // Soulbound item entities are removed from the drop list so they do not land in the world,
        // and copies of their stacks go into kept; mayHaveRules runs first as the cheap check
        // before soulbound reads the rules.
        event.getDrops().removeIf(itemEntity -> {
            ItemStack stack = itemEntity.getItem();
            if (ItemRules.mayHaveRules(stack) && ItemRules.soulbound(stack)) {
                kept.add(stack.copy());
                return true;
            }
            return false;
        });
        if (!kept.isEmpty()) {
            // Keyed by UUID because the respawned player is a new entity object with the same
            // UUID; nothing is stored when no soulbound item dropped.
            SOULBOUND_STASH.put(player.getUUID(), kept);
        }
    }

    private static void onClone(PlayerEvent.Clone event) {
        // Non-death clones, such as returning from the End, keep the inventory anyway, so only
        // death clones take from the stash.
        if (!event.isWasDeath()) {
            return;
        }
        // remove both reads and empties the entry, so each stash is handed back at most once.
        List<ItemStack> kept = SOULBOUND_STASH.remove(event.getOriginal().getUUID());
        if (kept == null || kept.isEmpty()) {
            return;
        }
        Player player = event.getEntity();
        for (ItemStack stack : kept) {
            // Into the inventory, drop only on overflow.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    private static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // Enforcement runs only on the logical server; the client-side event is left alone.
        if (event.getLevel().isClientSide) return;
        if (denyIfNotOwner(event.getItemStack(), event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static void onAttack(AttackEntityEvent event) {
        if (event.getEntity().level().isClientSide) {
            return;
        }
        // Attacks check the main-hand item, the one used to hit.
        if (denyIfNotOwner(event.getEntity().getMainHandItem(), event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Denies handling of another user's owner-locked item, binding the first user on the fly. */
    private static boolean denyIfNotOwner(ItemStack stack, Player player) {
        // Stacks without Galletor data or without the lock are always allowed.
        if (!ItemRules.mayHaveRules(stack) || !ItemRules.ownerLock(stack)) {
            return false;
        }
        String owner = ItemRules.owner(stack);
        // An empty owner means the lock is on but unbound, so the current user is written as owner
        // and allowed; from then on other players are denied.
        if (owner.isEmpty()) {
            ItemRules.bindOwner(stack, player.getUUID());
            return false;
        }
        // Owners compare as UUID strings, the same form bindOwner stores.
        if (owner.equals(player.getUUID().toString())) {
            return false;
        }
        // The true flag shows the message above the hotbar; the refusal sound plays only on a
        // server level, with a null excluded player so nearby players, this one included, hear it.
        player.displayClientMessage(Component.translatable("galletor.rule.not_yours"), true);
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 0.6F, 1.0F);
        }
        return true;
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Pre-increment means the first sweep runs on the 600th post-tick, after which the counter
        // restarts from zero.
        if (++tickCounter < EXPIRY_SWEEP_TICKS) {
            return;
        }
        tickCounter = 0;
        // Wall-clock milliseconds, the same unit in which the expiry check compares stamp
        // timestamps.
        long now = System.currentTimeMillis();
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            Inventory inventory = player.getInventory();
            // Every slot the inventory reports is checked, and each expired stack sends its own
            // message.
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                if (isExpired(inventory.getItem(slot), now)) {
                    inventory.setItem(slot, ItemStack.EMPTY);
                    player.sendSystemMessage(Component.translatable("galletor.rule.expired"));
                }
            }
        }
    }

    private static boolean isExpired(ItemStack stack, long now) {
        if (!ItemRules.mayHaveRules(stack)) {
            return false;
        }
        // Zero or negative hours means the stack has no expiry rule.
        int hours = ItemRules.expireHours(stack);
        if (hours <= 0) {
            return false;
        }
        CompoundTag stamp = ItemStamp.read(stack);
        if (stamp == null || !stamp.contains("timestamp")) {
            return false; // no timestamp to expire from
        }
        // hours is widened to long before multiplying, so large hour counts do not overflow int;
        // for 2 hours the window is 7,200,000 ms, so a stamp 7,200,001 ms old is expired and one
        // exactly 7,200,000 ms old is not.
        return now - stamp.getLong("timestamp") > hours * 3_600_000L;
    }
}
