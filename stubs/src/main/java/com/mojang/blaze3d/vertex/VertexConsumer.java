// Stand-in for Minecraft's renderer: receives vertices; the stand-in keeps them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        current = new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z)));
        vertices.add(current);
        return this;
    }

    public VertexConsumer setColor(int argb) {
        current.color = argb;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    /**
     * Drops the overlay value; Minecraft's consumers write it into the vertex.
     */
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        current.light = light;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current.normal = pose.normal().transform(new Vector3f(x, y, z));
        return this;
    }

    /** One vertex as submitted, its position already transformed by the pose. */
    public static final class Vertex {
        public final Vector3f position;
        public int color, light;
        public float u, v;
        public Vector3f normal;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
