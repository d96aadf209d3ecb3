// Stand-in for Minecraft's LightningBolt (the host can't be had here): strikes once, hurting and igniting what stands near, then is gone.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        tickCount++;
        if (tickCount == 1) {
            for (Entity hit : level.getEntities(this, getBoundingBox().inflate(3.0), Entity::isAlive)) {
                hit.setRemainingFireTicks(Math.max(hit.getRemainingFireTicks(), 160));
                hit.hurt(level.damageSources().lightningBolt(), 5.0f);
            }
        }
        if (tickCount >= 3) {
            discard();
        }
    }
}
