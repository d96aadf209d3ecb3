/*
 * Places zombies at set spots around a holder at the origin and casts one ability per test,
 * judging by lost health which mobs each shape reaches. The shapes covered are aura, blast, beam,
 * orb and chain, along with block-breaking and block-placing auras. The held item is a stick, so a
 * melee strike adds 1 damage of its own.
 */
package com.galletor.ability;

import static com.galletor.ability.AbilityTriggersTest.ability;
import static com.galletor.ability.AbilityTriggersTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J20: each shape reaches the entities it should, and no others (the holder stands at the origin facing +z). */
class AbilityShapesTest extends ServerFixture {
    private ServerLevel level;

    @BeforeEach
    void stand() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        // Yaw 0 faces +z, the line that the beam and orb tests place their zombies on.
        player.moveTo(0.5, 0, 0.5, 0f, 0f);
        level = player.serverLevel();
    }

    private void cast(Trigger trigger, Shape shape, double radius, Mob struck) {
        Ability ability = ability(trigger, shape, Action.DAMAGE, 4);
        ability.tuning(Tuning.RADIUS, radius);
        AbilityStorage.write(player.getMainHandItem(), List.of(ability));
        // A null mob means the ability is cast by using the item; otherwise the player strikes
        // that mob.
        if (struck == null) {
            player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        } else {
            player.attack(struck);
        }
    }

    private static void assertHurt(float expected, Mob... mobs) {
        for (Mob mob : mobs) {
            // Damage is measured as max minus current health within 1e-4, and the mob's block
            // position labels any failure.
            assertEquals(expected, mob.getMaxHealth() - mob.getHealth(), 1e-4, mob.blockPosition().toString());
        }
    }

    @Test
    void auraReachesWhatStandsWithinTheRadius() {
        Mob near = zombie(level, 2.5, 0.5);
        Mob far = zombie(level, 8.5, 0.5);
        cast(Trigger.USE, Shape.AURA, 3, null);
        assertHurt(4, near);
        assertHurt(0, far);
        // The holder stays at 20 health, so the aura spares whoever casts it.
        assertEquals(20, player.getHealth());
    }

    @Test
    void blastCentresOnTheStruckTarget() {
        Mob struck = zombie(level, 0.5, 1.5);
        Mob beside = zombie(level, 2.5, 1.5);
        Mob far = zombie(level, 0.5, 8.5);
        cast(Trigger.ON_HIT, Shape.BLAST, 2, struck);
        // The struck zombie takes the blast's 4 plus the stick's 1. The one beside it is 2 blocks
        // off, inside radius 2. The far one is 7 blocks away and is untouched.
        assertHurt(4 + 1, struck);
        assertHurt(4, beside);
        assertHurt(0, far);
    }

    @Test
    void auraShatterLeavesUnbreakableBlocks() {
        BlockPos stone = new BlockPos(1, 0, 0);
        BlockPos bedrock = new BlockPos(-1, 0, 0);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(bedrock, Blocks.BEDROCK.defaultBlockState());
        // No radius is set here, yet the stone one block away is broken while the bedrock the same
        // distance off stays.
        AbilityStorage.write(player.getMainHandItem(), List.of(ability(Trigger.USE, Shape.AURA, Action.SHATTER, 1)));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(level.getBlockState(stone).isAir());
        assertTrue(level.getBlockState(bedrock).is(Blocks.BEDROCK));
    }

    @Test
    void aWideAuraKeepsTheBlocksNearestItsCentre() {
        Ability build = new Ability(Trigger.USE, Shape.AURA);
        build.actions().add(new ActionStep(Action.BUILD, 0, 0, "minecraft:stone"));
        build.tuning(Tuning.RADIUS, 7);
        AbilityStorage.write(player.getMainHandItem(), List.of(build));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Only the block at the holder's feet is checked, and a radius-7 aura still fills it.
        assertTrue(level.getBlockState(player.blockPosition()).is(Blocks.STONE));
    }

    @Test
    void beamStopsAtTheFirstEntityInLine() {
        Mob first = zombie(level, 0.5, 4.5);
        Mob behind = zombie(level, 0.5, 7.5);
        Mob aside = zombie(level, 3.5, 4.5);
        cast(Trigger.USE, Shape.BEAM, 10, null);
        assertHurt(4, first);
        // The zombie 3 blocks behind the first and the one 3 blocks to the side are untouched, and
        // at least four particles are sent for the beam.
        assertHurt(0, behind, aside);
        assertTrue(level.particleCount() >= 4);
    }

    @Test
    void orbBurstsWhereTheBeamStops() {
        Mob first = zombie(level, 0.5, 4.5);
        Mob behind = zombie(level, 0.5, 6.5);
        Mob beyond = zombie(level, 0.5, 11.5);
        cast(Trigger.USE, Shape.ORB, 6, null);
        assertHurt(4, first, behind);
        // Radius 6 around the first zombie at z 4.5 reaches the one 2 blocks behind it but not the
        // one 7 blocks on.
        assertHurt(0, beyond);
    }

    @Test
    void chainLeapsFromTheStruckTargetWithFallingForce() {
        Mob struck = zombie(level, 0.5, 2.5);
        Mob second = zombie(level, 0.5, 5.0);
        Mob third = zombie(level, 0.5, 7.5);
        Mob out = zombie(level, 0.5, 14.0);
        cast(Trigger.ON_HIT, Shape.CHAIN, 3, struck);
        assertHurt(4 + 1, struck);
        assertHurt(3, second);
        // Each leap covers 2.5 blocks, within radius 3, and keeps three quarters of the damage: 4,
        // then 3, then 2.25. The zombie 6.5 blocks past the third is out of reach.
        assertHurt(2.25f, third);
        assertHurt(0, out);
    }
}
