// Stand-in for Minecraft's NarratedElementType (the host can't be had here): what a narrated text is.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
