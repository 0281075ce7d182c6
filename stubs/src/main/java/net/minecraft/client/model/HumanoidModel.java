// Stand-in for Minecraft: a humanoid body; it poses the head from the look pitch and swings the attacking arm.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Only the head and two arms exist here, unlike the real model, which also has a body, a hat layer
 * and legs.
 */
public class HumanoidModel<T extends HumanoidRenderState> extends Model<T> {
    public final ModelPart head;
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    public HumanoidModel() {
        super(new ModelPart(java.util.List.of(), Map.of("head", part(), "right_arm", part(), "left_arm", part())),
                RenderTypes::entityTranslucentCull);
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
    }

    private static ModelPart part() {
        return new ModelPart(java.util.List.of(), Map.of());
    }

    @Override
    public void setupAnim(T state) {
        head.xRot = state.xRot * (float) (Math.PI / 180);
        // Head yaw is always zero in this stub, whereas the real model turns the head by the
        // render state's yaw.
        head.yRot = 0.0F;
        for (ModelPart arm : new ModelPart[]{rightArm, leftArm}) {
            arm.xRot = 0.0F;
            arm.yRot = 0.0F;
            arm.zRot = 0.0F;
        }
        setupAttackAnimation(state);
    }

    protected void setupAttackAnimation(T state) {
        if (state.swingAnimation <= 0.0F || state.currentSwing == null) return;
        HumanoidArm side = state.currentSwing.hand() == InteractionHand.MAIN_HAND ? state.mainArm : state.mainArm.getOpposite();
        ModelPart arm = side == HumanoidArm.LEFT ? leftArm : rightArm;
        float swing = (float) Math.sin(Math.PI * state.swingAnimation);
        arm.xRot -= swing * 1.2F;
        arm.yRot += (side == HumanoidArm.LEFT ? -1 : 1) * swing * 0.4F;
    }
}
