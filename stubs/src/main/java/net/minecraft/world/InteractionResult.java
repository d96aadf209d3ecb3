// Stand-in for Minecraft's InteractionResult (the host can't be had here): how a use of an item ended.
package net.minecraft.world;

public enum InteractionResult {
    PASS, FAIL
}
