// Stand-in for Minecraft's Tool component (the host can't be had here): only named by the edit policy.
package net.minecraft.world.item.component;

public final class Tool {
    private Tool() {
    }
}
