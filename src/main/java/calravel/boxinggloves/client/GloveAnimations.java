/*
 * Applies arm pose offsets for gloves, as PoseStack transforms in first person and as ModelPart
 * rotations in third person. The uppercut builds its pose from a short windup dip and a lift that
 * rises and then falls over progress 0 to 1. The Soaring pose scales a fixed raised-arm offset by
 * a blend from 0 to 1. An optional observer receives each Soaring pose as it is applied.
 */
package calravel.boxinggloves.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

public final class GloveAnimations {
    private static Consumer<SoaringPoseSample> soaringPoseObserver;

    private GloveAnimations() {
    }

    private static float smooth(float value) {
        float t = Math.clamp(value, 0.0F, 1.0F);
        // Smoothstep: the input is clamped to 0 to 1 and eased, so 0.5 maps to 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    private static float lift(float progress) {
        // The lift rises over progress 0.10 to 0.50 and falls over 0.65 to 1.0. For example,
        // progress 0.3 gives 0.5, progress 0.5 to 0.65 gives 1, and progress 1.0 gives 0.
        return smooth((progress - 0.10F) / 0.40F) * (1.0F - smooth((progress - 0.65F) / 0.35F));
    }

    private static float windup(float progress) {
        // A sine arch that peaks at 1 at progress 0.10 and is 0 from 0.20 on.
        return progress < 0.20F ? (float) Math.sin(Math.PI * progress / 0.20F) : 0.0F;
    }

    public static void firstPersonUppercut(PoseStack pose, boolean left, float progress) {
        float lift = lift(progress);
        float windup = windup(progress);
        // The sign mirrors the sideways offset and roll for the left arm.
        int side = left ? -1 : 1;
        pose.translate(-side * 0.12F * lift, 0.60F * lift - 0.18F * windup, -0.28F * lift + 0.08F * windup);
        pose.rotateDegrees(Axis.XP, -22.0F * lift + 12.0F * windup);
        pose.rotateDegrees(Axis.ZP, side * 12 * lift);
    }

    public static void thirdPersonUppercut(ModelPart arm, boolean left, float headPitch, float progress) {
        float lift = lift(progress);
        float windup = windup(progress);
        // Pulls xRot toward an angle raised slightly by head pitch, in proportion to lift, plus a
        // windup push. yRot and zRot are overwritten rather than blended.
        arm.xRot += (-2.80F + headPitch * 0.15F - arm.xRot) * lift + 0.35F * windup;
        arm.yRot = (left ? 0.12F : -0.12F) * lift;
        arm.zRot = (left ? -0.15F : 0.15F) * lift;
    }

    public static void firstPersonSoaring(PoseStack pose, boolean left, float blend) {
        Matrix4f before = soaringPoseObserver == null ? null : new Matrix4f(pose.last().pose());
        int side = left ? -1 : 1;
        pose.translate(-side * 0.22F * blend, 0.22F * blend, -0.36F * blend);
        pose.rotateDegrees(Axis.XP, -82.0F * blend);
        pose.rotateDegrees(Axis.ZP, side * 8 * blend);
        if (soaringPoseObserver != null) {
            // before.invert() times the new matrix isolates the transform this method added. Its
            // translation column is what gets reported.
            Matrix4f matrix = before.invert().mul(pose.last().pose());
            soaringPoseObserver.accept(new SoaringPoseSample(true, left, blend,
                    matrix.m30(), matrix.m31(), matrix.m32()));
        }
    }

    public static void thirdPersonSoaring(ModelPart arm, boolean left, float blend) {
        // Moves each angle toward a fixed target in proportion to blend. Blend 0 leaves the arm as
        // posed, and blend 1 sets the target.
        arm.xRot += (-3.02F - arm.xRot) * blend;
        arm.yRot += ((left ? 0.10F : -0.10F) - arm.yRot) * blend;
        arm.zRot += ((left ? -0.08F : 0.08F) - arm.zRot) * blend;
        // Third-person samples carry rotation angles in x, y and z, where first-person samples
        // carry a translation.
        if (soaringPoseObserver != null) soaringPoseObserver.accept(new SoaringPoseSample(false, left, blend, arm.xRot, arm.yRot, arm.zRot));
    }

    public static void observeSoaringPoses(Consumer<SoaringPoseSample> observer) { soaringPoseObserver = observer; }
    public record SoaringPoseSample(boolean firstPerson, boolean left, float blend, float x, float y, float z) {}
}
