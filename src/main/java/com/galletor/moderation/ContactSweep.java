/*
 * Enforces revocations when a revoked item next meets a player on the server. Opening any
 * container clears every slot whose stack matches a revoked key. A pickup attempt on a matching
 * item entity is refused and the entity discarded. Each destroyed stack is recorded in the
 * destruction ledger under the key it matched, then the player is told and the removal is logged.
 */
package com.galletor.moderation;

import com.galletor.Galletor;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

/**
 * Destroys revoked items on contact: stacks in any container a player opens,
 * and item entities a player tries to pick up. Each destroyed stack is counted
 * in the destruction ledger.
 */
public final class ContactSweep {

    private ContactSweep() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ContactSweep::onContainerOpen);
        NeoForge.EVENT_BUS.addListener(ContactSweep::onPickup);
    }

    private static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Early exit so that, with no revocations, no slot stamps are read.
        if (RevocationRegistry.isEmpty()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        AbstractContainerMenu container = event.getContainer();
        int removed = 0;
        for (Slot slot : container.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            String matched = RevocationRegistry.matchedKey(stack);
            if (matched == null) continue;
            // The stack is recorded before the slot is emptied, because the ledger reads its count
            // and edition from the stack itself.
            DestructionLedger.record(matched, stack);
            slot.set(ItemStack.EMPTY);
            removed++;
        }
        // Nothing is sent or logged when the container held no revoked stacks.
        if (removed == 0) return;
        // Pushes the emptied slots to the client so it stops showing the destroyed stacks.
        container.broadcastChanges();
        sp.sendSystemMessage(Component.translatable("galletor.moderation.revoked_on_contact"));
        Galletor.LOGGER.info("[Galletor][REVOKE] Destroyed {} revoked stack(s) in a container opened by {}.",
                removed, sp.getGameProfile().getName());
    }

    private static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (RevocationRegistry.isEmpty()) return;
        // Only the server destroys revoked stacks.
        if (event.getPlayer().level().isClientSide()) return;
        ItemStack stack = event.getItemEntity().getItem();
        String matched = RevocationRegistry.matchedKey(stack);
        if (matched == null) return;
        // The entity's stack is recorded first, while its count and edition are still readable.
        DestructionLedger.record(matched, stack);
        // Refusing the pickup and discarding the entity together keep the item out of the
        // inventory and off the ground.
        event.setCanPickup(TriState.FALSE);
        event.getItemEntity().discard();
        // The message and log line need a server player; the ledger entry and discard above happen
        // regardless.
        if (event.getPlayer() instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.translatable("galletor.moderation.revoked_on_contact"));
            Galletor.LOGGER.info("[Galletor][REVOKE] Destroyed a revoked stack {} tried to pick up.",
                    sp.getGameProfile().getName());
        }
    }
}
