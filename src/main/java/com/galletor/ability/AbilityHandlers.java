/*
 * Maps game events onto item triggers and runs the matching abilities through AbilityRunner. Most
 * handlers pass to fire(), which first does the cheap tag check, requires a server level, collects
 * the stack's abilities for the trigger and runs each one, reporting whether any ran. The hurt
 * handler instead scans every equipment slot and can cancel a lethal hit when a CHEAT_DEATH
 * ability succeeds. The server tick advances AbilitySchedule on every tick and scans held items
 * every tenth tick. Two pieces of static state are shared across calls: the held-scan counter and
 * a flag that blocks nested mining events.
 */
package com.galletor.ability;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Listens for the game events the item triggers react to and fires matching
 * abilities. Abilities only run on the server.
 *
 * <pre>
 *   AttackEntityEvent        ON_HIT
 *   LivingIncomingDamageEvent ON_HURT (also the CHEAT_DEATH safety net)
 *   LivingDeathEvent         ON_KILL
 *   BlockEvent.BreakEvent    ON_MINE
 *   PlayerInteractEvent.RightClickItem    USE / SNEAK_USE
 *   ServerTickEvent.Post     WHILE_HELD
 * </pre>
 */
public final class AbilityHandlers {

    /** Server ticks between WHILE_HELD scans (half a second). */
    private static final int HELD_INTERVAL_TICKS = 10;
    /**
     * Counts ticks since the last WHILE_HELD scan; it is reset to 0 each time it reaches 10.
     */
    private static int heldCounter;

    /** Re-entrancy guard for break events raised while an ON_MINE ability runs. */
    private static boolean mining;

    private AbilityHandlers() {}

    public static void register() {
        // Attack and use listen at LOW priority so listeners at higher priority run first and can
        // cancel the event before an ability fires.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, AbilityHandlers::onAttack);
        NeoForge.EVENT_BUS.addListener(AbilityHandlers::onHurt);
        NeoForge.EVENT_BUS.addListener(AbilityHandlers::onKill);
        NeoForge.EVENT_BUS.addListener(AbilityHandlers::onMine);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, AbilityHandlers::onUse);
        NeoForge.EVENT_BUS.addListener(AbilityHandlers::onServerTick);
    }

    private static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Only the main-hand item is consulted, and the attacked entity becomes the origin.
        if (player.level().isClientSide() || event.isCanceled()) return;

        ItemStack stack = player.getMainHandItem();
        AbilityRunner.Origin origin = AbilityRunner.Origin.of(event.getTarget());
        fire(player, stack, Trigger.ON_HIT, origin);
    }

    private static void onHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Projected health after the hit, e.g. health 6 and amount 8 gives -2, which counts as
        // lethal.
        float after = player.getHealth() - event.getAmount();
        for (ItemStack stack : player.getAllSlots()) {
            if (!AbilityStorage.mayHaveAbilities(stack)) continue;
            for (AbilityStorage.Slotted slotted : AbilityStorage.forTrigger(stack, Trigger.ON_HURT)) {
                Ability ability = slotted.ability();
                // The safety net only fires on a lethal hit.
                if (savesFromDeath(ability) && after > 0) continue;
                // The damage is cancelled and the scan ends only when the run reports success and
                // the ability holds CHEAT_DEATH; a successful ordinary ability lets the loop go on
                // to later abilities and stacks. The source entity can be null for damage with no
                // attacker.
                if (AbilityRunner.run(player.serverLevel(), player, stack, ability,
                        AbilityRunner.Origin.of(event.getSource().getEntity()), slotted.slot())
                        && savesFromDeath(ability)) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    private static boolean savesFromDeath(Ability ability) {
        // CHEAT_DEATH anywhere in the step list qualifies, not just in the first step.
        for (ActionStep step : ability.actions()) {
            if (step.action() == Action.CHEAT_DEATH) return true;
        }
        return false;
    }

    private static void onKill(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only deaths whose source entity is a player count; the dying entity becomes the origin,
        // and the killer's main-hand item is checked.
        if (!(event.getSource().getEntity() instanceof Player killer)) return;

        fire(killer, killer.getMainHandItem(), Trigger.ON_KILL, AbilityRunner.Origin.of(event.getEntity()));
    }

    private static void onMine(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer)) return;
        if (!(event.getLevel() instanceof ServerLevel)) return;
        // If an ON_MINE ability breaks further blocks and so raises more break events, the nested
        // events return here and do not recurse; the finally block clears the flag even when an
        // ability throws.
        if (mining || event.isCanceled()) return;

        mining = true;
        try {
            fire(event.getPlayer(), event.getPlayer().getMainHandItem(), Trigger.ON_MINE,
                    AbilityRunner.Origin.of(event.getPos(), event.getState()));
        } finally {
            mining = false;
        }
    }

    private static void onUse(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide() || event.isCanceled()) return;
        Player player = event.getEntity();

        // Sneaking selects SNEAK_USE and otherwise USE. The right-click is cancelled only when
        // some ability ran, so an item with no matching ability keeps its normal use.
        Trigger trigger = player.isShiftKeyDown() ? Trigger.SNEAK_USE : Trigger.USE;
        if (fire(player, event.getItemStack(), trigger, AbilityRunner.Origin.none())) {
            event.setCanceled(true);
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Scheduled steps advance on every tick, ahead of the throttle, so delays keep single-tick
        // precision, while the held scan runs every tenth tick.
        AbilitySchedule.tick();
        if (++heldCounter < HELD_INTERVAL_TICKS) return;
        heldCounter = 0;

        MinecraftServer server = event.getServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            fire(player, player.getMainHandItem(), Trigger.WHILE_HELD, AbilityRunner.Origin.none());
        }
    }

    /** Fires every ability on a stack that matches a trigger. */
    private static boolean fire(Player player, ItemStack stack, Trigger trigger, AbilityRunner.Origin origin) {
        // The tag check comes before any parsing so that stacks without the mod's tag are rejected
        // cheaply on hot events.
        if (!AbilityStorage.mayHaveAbilities(stack)) return false;
        if (!(player.level() instanceof ServerLevel level)) return false;

        List<AbilityStorage.Slotted> abilities = AbilityStorage.forTrigger(stack, trigger);
        if (abilities.isEmpty()) return false;

        boolean any = false;
        for (AbilityStorage.Slotted slotted : abilities) {
            // The non-short-circuit |= runs every matching ability even after one has already
            // reported success.
            any |= AbilityRunner.run(level, player, stack, slotted.ability(), origin, slotted.slot());
        }
        return any;
    }
}
