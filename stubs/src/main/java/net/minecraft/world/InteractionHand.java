// Stand-in for Minecraft's InteractionHand (the host can't be had here): main or off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
