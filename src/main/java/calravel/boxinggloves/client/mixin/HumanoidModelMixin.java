/*
 * Poses third-person humanoid arms from the glove fields on the render state. Before vanilla
 * attack posing, it either takes over the pose for uppercut or double-hand swings or leaves the
 * vanilla animation in place. After the full pose setup, it overlays the uppercut and soaring arm
 * poses. Hand bit 1 is the entity's main arm and bit 2 is the other arm.
 */
package calravel.boxinggloves.client.mixin;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.client.GloveAnimations;
import calravel.boxinggloves.client.GloveSwingRenderState;

/**
 * Third-person straight punches for both hands, plus uppercut and soaring arm poses.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    @Shadow
    @Final
    public ModelPart rightArm;
    @Shadow
    @Final
    public ModelPart leftArm;
    @Shadow
    @Final
    public ModelPart head;

    /**
     * Replaces the vanilla attack pose for double punches and for swings that include an uppercut.
     */
    @Inject(method = "setupAttackAnimation", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$doublePunch(HumanoidRenderState state, CallbackInfo ci) {
        GloveSwingRenderState swing = (GloveSwingRenderState) state;
        // Any uppercut cancels the vanilla attack pose for both arms. The uppercut itself is posed
        // later, in the TAIL hook.
        if (swing.boxinggloves$risingHands() != 0) {
            // Hands not uppercutting still get a straight punch pose.
            int ordinaryHands = swing.boxinggloves$hands() & ~swing.boxinggloves$risingHands();
            if (ordinaryHands != 0) boxinggloves$straightPunch(state, ordinaryHands);
            ci.cancel();
            return;
        }
        // Single-hand straights keep the vanilla attack animation.
        if (swing.boxinggloves$hands() != 3) return;

        boxinggloves$straightPunch(state, 3);

        ci.cancel();
    }

    private void boxinggloves$straightPunch(HumanoidRenderState state, int hands) {
        GloveSwingRenderState swing = (GloveSwingRenderState) state;
        // Subtracting π/2 from the head's pitch gives the arm pitch that points the arm where the
        // head looks.
        float aim = this.head.xRot - (float) (Math.PI / 2);
        for (HumanoidArm side : HumanoidArm.values()) {
            // The arm side is mapped to a hand bit through mainArm, so left-handed entities punch
            // with the correct arm.
            int bit = side == state.mainArm ? 1 : 2;
            if ((hands & bit) == 0) continue;
            // Arm extension peaks at mid-swing.
            float extension = (float) Math.sin(Math.PI * swing.boxinggloves$progress(bit));
            ModelPart arm = side == HumanoidArm.LEFT ? this.leftArm : this.rightArm;
            // This blends from the current pose toward the aim by sin(π·progress). At progress 0.5
            // the arm is fully on the aim, and at 0 or 1 it is unchanged.
            arm.xRot += (aim - arm.xRot) * extension;
            // A small yaw of ±0.12 rad, scaled by the same extension, angles each arm inward
            // during the punch.
            arm.yRot = (side == HumanoidArm.LEFT ? 0.12f : -0.12f) * extension;
            arm.zRot = 0.0f;
        }
    }

    // Runs after the vanilla pose setup so these poses override it.
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V",
            at = @At("TAIL"))
    private void boxinggloves$uppercut(HumanoidRenderState state, CallbackInfo ci) {
        GloveSwingRenderState swing = (GloveSwingRenderState) state;
        for (HumanoidArm side : HumanoidArm.values()) {
            int bit = side == state.mainArm ? 1 : 2;
            boolean left = side == HumanoidArm.LEFT;
            ModelPart arm = left ? this.leftArm : this.rightArm;
            if ((swing.boxinggloves$risingHands() & bit) != 0) {
                GloveAnimations.thirdPersonUppercut(
                        arm, left, this.head.xRot, swing.boxinggloves$progress(bit));
            }
            // The soaring blend is 0 for punching hands, so this pose is applied only to arms that
            // are not punching.
            float soaring = swing.boxinggloves$soaring(bit);
            if (soaring > 0.0f) GloveAnimations.thirdPersonSoaring(arm, left, soaring);
        }
    }

}
