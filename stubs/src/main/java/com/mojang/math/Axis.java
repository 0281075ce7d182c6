// Stand-in for Minecraft's math library: rotation axes.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Axis(Vector3f vector) {
    public static final Axis XP = new Axis(new Vector3f(1, 0, 0));
    public static final Axis YP = new Axis(new Vector3f(0, 1, 0));
    public static final Axis ZP = new Axis(new Vector3f(0, 0, 1));

    public Quaternionf rotation(float radians) {
        return new Quaternionf().rotateAxis(radians, vector);
    }

    public Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
