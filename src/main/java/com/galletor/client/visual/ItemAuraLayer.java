package com.galletor.client.visual;

import com.galletor.visual.AuraStorage;
import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Measures where a held item with an aura actually is. The item's transform in the
 * hand is rebuilt the way the held item is rendered, and its hilt and tip points
 * are transformed through it; the result is stored in {@link HeldItemTracker}.
 * Nothing is drawn by this layer.
 */
@OnlyIn(Dist.CLIENT)
public final class ItemAuraLayer<T extends AbstractClientPlayer, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {

    public ItemAuraLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       T player, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        capture(poseStack, player, player.getMainHandItem(), true);
        capture(poseStack, player, player.getOffhandItem(), false);
    }

    private void capture(PoseStack poseStack, T player, ItemStack stack, boolean mainHand) {
        if (!AuraStorage.mayHaveAura(stack)) {
            return;
        }
        HumanoidArm arm = mainHand ? player.getMainArm() : player.getMainArm().getOpposite();
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.pushPose();
        try {
            getParentModel().translateToHand(arm, poseStack);
            poseStack.mulPose(Axis.XP.rotationDegrees(-90));
            poseStack.mulPose(Axis.YP.rotationDegrees(180));
            poseStack.translate((left ? -1 : 1) / 16.0f, 0.125f, -0.625f);
            BakedModel model = Minecraft.getInstance().getItemRenderer()
                    .getModel(stack, player.level(), player, player.getId());
            model.applyTransform(left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                    : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, left);
            poseStack.translate(-0.5f, -0.5f, -0.5f);
            record(poseStack.last().pose(), player, stack, mainHand);
        } finally {
            poseStack.popPose();
        }
    }

    private void record(Matrix4f pose, T player, ItemStack stack, boolean mainHand) {
        // Hilt and tip in the model's own unit cube: a skin supplies its own,
        // otherwise the diagonal of a flat item sprite is used.
        ItemSkin skin = SkinStorage.read(stack);
        float[] h = skin != null ? skin.hilt() : new float[]{0.15f, 0.15f, 0.5f};
        float[] t = skin != null ? skin.tip() : new float[]{0.85f, 0.85f, 0.5f};
        Vec3 hilt = at(pose, h[0], h[1], h[2]);
        Vec3 tip = at(pose, t[0], t[1], t[2]);
        Vec3 along = tip.subtract(hilt);
        double length = along.length();
        if (length < 0.0001) {
            return;
        }
        // The pose is camera-relative; adding the camera position gives world coordinates.
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        Vec3 centre = hilt.add(along.scale(0.5)).add(camera);
        HeldItemTracker.record(player.getUUID(), mainHand,
                new HeldItemTracker(centre, along.scale(1.0 / length), length, player.level().getGameTime()));
    }

    private static Vec3 at(Matrix4f pose, float x, float y, float z) {
        Vector4f point = pose.transform(new Vector4f(x, y, z, 1));
        return new Vec3(point.x(), point.y(), point.z());
    }
}
