// Stand-in for Minecraft's BakedModel with NeoForge's transform hook (the host can't be had here): no quads, overrides and hand transforms only.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;

public interface BakedModel {
    ItemOverrides getOverrides();

    BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand);
}
