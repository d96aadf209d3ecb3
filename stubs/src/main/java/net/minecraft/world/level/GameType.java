// Stand-in for Minecraft's GameType (the host can't be had here): a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
