// Stand-in for Minecraft's TooltipFlag (the host can't be had here): how a tooltip is asked for (only the normal kind here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
