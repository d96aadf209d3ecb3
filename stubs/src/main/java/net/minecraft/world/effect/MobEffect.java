// Stand-in for Minecraft's MobEffect (the host can't be had here): a status effect kind, known by its registry id.
package net.minecraft.world.effect;

public class MobEffect {
}
