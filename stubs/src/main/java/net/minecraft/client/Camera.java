// Stand-in for Minecraft: the camera: where it is and which way it faces.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public record Camera(Vec3 position, Quaternionf rotation) {
}
