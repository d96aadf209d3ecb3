// Stand-in for Minecraft's NarrationElementOutput (the host can't be had here): collects what a widget would narrate.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}
