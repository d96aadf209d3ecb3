// Stand-in for Minecraft's MultiBufferSource (the host can't be had here): nothing is drawn, so it hands out no buffers.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
