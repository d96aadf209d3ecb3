// Stand-in for Minecraft's Unit (the host can't be had here): the one value of a flag component.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
