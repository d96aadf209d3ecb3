// Stand-in for Minecraft's TextureAtlasSprite (the host can't be had here): the name of one stitched texture; no pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name) {
}
