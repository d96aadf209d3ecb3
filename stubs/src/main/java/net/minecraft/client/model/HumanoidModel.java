// Stand-in for Minecraft's HumanoidModel (the host can't be had here): two arms pivoting at the shoulders, in 1/16 block units.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    /** A slim arm is one unit narrower, so its shoulder pivot sits half a unit higher. */
    public HumanoidModel(boolean slim) {
        float shoulder = slim ? 2.5F : 2.0F;
        this.rightArm = new ModelPart(-5.0F, shoulder, 0.0F);
        this.leftArm = new ModelPart(5.0F, shoulder, 0.0F);
    }

    protected ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? leftArm : rightArm;
    }

    @Override
    public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
        getArm(arm).translateAndRotate(poseStack);
    }
}
