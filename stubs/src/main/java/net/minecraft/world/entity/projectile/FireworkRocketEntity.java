// Stand-in for Minecraft's FireworkRocketEntity (the host can't be had here): a rocket that climbs and bursts after its flight.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ignores its stack, so it flies as if the flight duration were 1, then vanishes with no explosion
 * or damage.
 */
public class FireworkRocketEntity extends Entity {
    private int lifetime = 30;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        lifetime = 10 + level.random.nextInt(6) + level.random.nextInt(7) + 10;
        setNoGravity(true);
        setDeltaMovement(level.random.nextGaussian() * 0.001, 0.05, level.random.nextGaussian() * 0.001);
    }

    @Override
    public void tick() {
        setDeltaMovement(getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0, 0.04, 0));
        super.tick();
        if (tickCount > lifetime) {
            discard();
        }
    }
}
