// Stand-in for Minecraft's MouseHandler (the host can't be had here): there is no mouse, so no button is held.
package net.minecraft.client;

public class MouseHandler {
    public boolean isLeftPressed() {
        return false;
    }
}
