/*
 * Boots its own server in a temporary world instead of using the shared fixture, then logs in Alex
 * holding an iron sword and Bob with nothing. Alex's sword is owner-locked, so his hit on a zombie
 * binds him as owner and hurts it. A copy of the sword in Bob's hand then does no damage and
 * cannot be used. Each of Bob's two refusals gives him one message and one villager "no" sound,
 * and the copy still names Alex. The server is stopped in finally, so a failed assertion does not
 * leave it running.
 */
package com.galletor.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Start;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J18: the first user of an owner-locked item is bound to it; anyone else is refused use and attack. */
class OwnerLockTest {
    /**
     * JUnit supplies a fresh empty folder for each test, and it becomes the server's world
     * directory.
     */
    @TempDir
    Path world;

    @Test
    void firstUserIsBoundAndAnotherPlayerIsRefused() {
        Start start = Start.boot();
        start.startServer(world);
        try {
            ServerPlayer alex = start.login("Alex", 0, "minecraft:iron_sword");
            ServerPlayer bob = start.login("Bob", 0, null);
            ItemStack sword = alex.getMainHandItem();
            ItemRules.ownerLock(sword, true);
            Mob zombie = EntityType.ZOMBIE.create(alex.level());
            zombie.moveTo(1, 0, 0);
            alex.level().addFreshEntity(zombie);

            alex.attack(zombie);
            assertEquals(alex.getUUID().toString(), ItemRules.owner(sword));
            float afterAlex = zombie.getHealth();
            assertTrue(afterAlex < zombie.getMaxHealth());

            // The copy carries the owner that Alex's attack wrote, so Bob holds a sword already
            // bound to someone else.
            bob.getInventory().setItem(bob.getInventory().selected, sword.copy());
            bob.attack(zombie);
            assertEquals(afterAlex, zombie.getHealth());
            assertEquals(InteractionResult.FAIL,
                    bob.gameMode.useItem(bob, bob.level(), bob.getMainHandItem(), InteractionHand.MAIN_HAND));
            String refusal = Component.translatable("galletor.rule.not_yours").getString();
            // Two matches: one for the refused attack and one for the refused use.
            assertEquals(2, bob.chatLog().stream().filter(line -> line.getString().equals(refusal)).count());
            assertEquals(2, bob.level().sounds().stream().filter(s -> s.sound() == SoundEvents.VILLAGER_NO).count());
            assertEquals(alex.getUUID().toString(), ItemRules.owner(bob.getMainHandItem()));
        } finally {
            start.stop();
        }
    }
}
