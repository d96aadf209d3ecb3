// Stand-in for Minecraft's TooltipComponent (the host can't be had here): data for a custom tooltip piece.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
