// Stand-in for Minecraft's DamageSources (the host can't be had here): makes the damage sources the game deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource magic() {
        return new DamageSource("magic", null);
    }

    /**
     * The direct entity is ignored here; Minecraft's source keeps it as the direct cause of the
     * hit.
     */
    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return new DamageSource("indirectMagic", causing);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource onFire() {
        return new DamageSource("onFire", null);
    }

    public DamageSource freeze() {
        return new DamageSource("freeze", null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightningBolt", null);
    }

    public DamageSource explosion(Entity causing) {
        return new DamageSource("explosion", causing);
    }
}
