/*
 * Fires each trigger through the game's own paths (an attack, an item use, a block break, damage,
 * a kill or ticking) and checks the effect on the world. The static ability and zombie helpers
 * also build the abilities and targets used by the shape and gating tests.
 */
package com.galletor.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J20: each trigger fires the item's matching abilities through the game's own events. */
class AbilityTriggersTest extends ServerFixture {
    private ServerLevel level;

    @BeforeEach
    void stand() {
        player.teleportTo(0.5, 0, 0.5);
        level = player.serverLevel();
    }

    /**
     * Builds an ability with a single step: the action's default step with its power replaced.
     */
    static Ability ability(Trigger trigger, Shape shape, Action action, double power) {
        Ability ability = new Ability(trigger, shape);
        ability.actions().add(ActionStep.defaultFor(action).withPower(power));
        return ability;
    }

    static Mob zombie(ServerLevel level, double x, double z) {
        // The zombie goes on the given level at y 0, at the given x and z.
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(x, 0, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private ItemStack held(Ability... abilities) {
        ItemStack stack = player.getMainHandItem();
        // Replaces the abilities stored on the held item and returns that same stack.
        AbilityStorage.write(stack, List.of(abilities));
        return stack;
    }

    private void use() {
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void onHitStrikesTheTarget() {
        held(ability(Trigger.ON_HIT, Shape.TARGET, Action.DAMAGE, 8));
        Mob zombie = zombie(level, 1.5, 0.5);
        player.attack(zombie);
        // The check is for at least 8 lost rather than exactly 8, since the melee blow itself may
        // add to it.
        assertTrue(zombie.getHealth() <= zombie.getMaxHealth() - 8);
    }

    @Test
    void useAndSneakUseFireTheirOwnAbilities() {
        held(ability(Trigger.USE, Shape.HOLDER, Action.HEAL, 4), ability(Trigger.SNEAK_USE, Shape.HOLDER, Action.MARK, 1));
        player.setHealth(10);
        use();
        assertEquals(14, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.GLOWING));

        player.setShiftKeyDown(true);
        // Sneaking switches the use to the SNEAK_USE ability alone, so there is no second heal,
        // but the mark makes the holder glow.
        use();
        assertEquals(14, player.getHealth());
        assertTrue(player.hasEffect(MobEffects.GLOWING));
    }

    @Test
    void onMineBreaksTheVein() {
        held(ability(Trigger.ON_MINE, Shape.VEIN, Action.SHATTER, 1));
        BlockPos ore = new BlockPos(3, 0, 3);
        // The four ores touch face to face or along an edge. The ore at (7,0,3) lies three blocks
        // past the nearest of them, so it is outside the vein.
        List<BlockPos> vein = List.of(ore, ore.above(), ore.offset(1, 0, 0), ore.offset(1, 1, 1));
        vein.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.COAL_ORE.defaultBlockState()));
        BlockPos apart = ore.offset(4, 0, 0);
        level.setBlockAndUpdate(apart, Blocks.COAL_ORE.defaultBlockState());

        // Breaking one ore through the game mode is what fires ON_MINE here.
        player.gameMode.destroyBlock(ore);

        vein.forEach(pos -> assertTrue(level.getBlockState(pos).isAir(), pos.toString()));
        assertTrue(level.getBlockState(apart).is(Blocks.COAL_ORE));
    }

    @Test
    void rootTakesTheJumpAwayUntilItLapses() {
        held(ability(Trigger.ON_HIT, Shape.TARGET, Action.ROOT, 0));
        Mob zombie = zombie(level, 1.5, 0.5);
        player.attack(zombie);
        assertEquals(0, zombie.getAttributeValue(Attributes.JUMP_STRENGTH));
        start.tick(80);
        // After 80 ticks the root has lapsed and the zombie's jump strength is back at the game's
        // default of 0.42.
        assertEquals(0.42, zombie.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
    }

    @Test
    void onHurtCheatsDeathOnlyOnALethalHit() {
        held(ability(Trigger.ON_HURT, Shape.HOLDER, Action.CHEAT_DEATH, 6));
        player.hurt(level.damageSources().magic(), 3);
        // A 3-point hit from 20 health is not lethal, so health simply drops to 17.
        assertEquals(17, player.getHealth());

        player.hurt(level.damageSources().magic(), 100);
        assertTrue(player.isAlive());
        // The 100-point hit would kill, so the player survives at the ability's power of 6.
        assertEquals(6, player.getHealth());
    }

    @Test
    void onKillRewardsTheKiller() {
        held(ability(Trigger.ON_KILL, Shape.HOLDER, Action.HEAL, 5));
        player.setHealth(10);
        Mob zombie = zombie(level, 1.5, 0.5);
        // At 1 health the single blow kills the zombie, firing ON_KILL for the attacker: 10 + 5 =
        // 15.
        zombie.setHealth(1);
        player.attack(zombie);
        assertFalse(zombie.isAlive());
        assertEquals(15, player.getHealth());
    }

    @Test
    void whileHeldWorksOnTheTick() {
        held(ability(Trigger.WHILE_HELD, Shape.AURA, Action.MARK, 1));
        Mob near = zombie(level, 2.5, 0.5);
        start.tick(10);
        // No use or hit is involved; ten ticks of holding the item let the aura mark the zombie 2
        // blocks off.
        assertTrue(near.hasEffect(MobEffects.GLOWING));
    }
}
