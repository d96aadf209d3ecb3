// Stand-in for Minecraft's PlayerRenderer (the host can't be had here): poses the humanoid model and runs its layers.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer>
        implements RenderLayerParent<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>> {
    private final HumanoidModel<AbstractClientPlayer> model;
    private final List<RenderLayer<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    /**
     * Starts with no layers; the game's player renderer adds its own armor, held-item, cape and
     * other layers.
     */
    public PlayerRenderer(boolean slim) {
        this.model = new HumanoidModel<>(slim);
    }

    @Override
    public HumanoidModel<AbstractClientPlayer> getModel() {
        return model;
    }

    public boolean addLayer(RenderLayer<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>> layer) {
        return layers.add(layer);
    }

    /** Model space: turned to the body's facing, flipped so y points down, origin at the neck (1.5 blocks up). */
    @Override
    public void render(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - player.yBodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.5F, 0.0F);
        float age = player.tickCount + partialTick;
        for (RenderLayer<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>> layer : layers) {
            // Limb swing, swing amount and head yaw are fixed at 0; the game derives them from
            // movement.
            layer.render(poseStack, buffers, packedLight, player, 0.0F, 0.0F, partialTick, age, 0.0F, player.getXRot());
        }
        poseStack.popPose();
    }
}
