// Stand-in for Minecraft's SimpleBakedModel (the host can't be had here): a baked model with no quads, no overrides and no hand transform.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;

public class SimpleBakedModel implements BakedModel {
    private final ModelResourceLocation location;

    public SimpleBakedModel(ModelResourceLocation location) {
        this.location = location;
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        return this;
    }

    @Override
    public String toString() {
        return "SimpleBakedModel[" + location + "]";
    }
}
