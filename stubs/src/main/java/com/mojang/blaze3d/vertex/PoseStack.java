// Stand-in for Minecraft's renderer: a stack of transforms (JOML matrices).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        Pose top = last();
        poses.push(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }

    /**
     * Scales only the position matrix; Minecraft's PoseStack also rescales the normal matrix, so
     * normals here ignore any scaling.
     */
    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void rotate(Quaternionfc rotation) {
        last().pose().rotate(rotation);
        last().normal().rotate(rotation);
    }

    public void rotate(Axis axis, float radians) {
        rotate(axis.rotation(radians));
    }

    public void rotateDegrees(Axis axis, float degrees) {
        rotate(axis.rotationDegrees(degrees));
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
    }
}
