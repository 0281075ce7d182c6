// Stand-in for Minecraft: camera-facing quads to draw this frame, kept for inspection.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.SingleQuadParticle;

public class QuadParticleRenderState {
    public final List<Quad> quads = new ArrayList<>();

    public void add(SingleQuadParticle.Layer layer, float x, float y, float z, float qx, float qy, float qz, float qw,
                    float size, float u0, float u1, float v0, float v1, int color, int light) {
        // Drops the rotation arguments qx to qw, which Minecraft keeps to orient each quad.
        quads.add(new Quad(layer, x, y, z, size, u0, u1, v0, v1, color, light));
    }

    public record Quad(SingleQuadParticle.Layer layer, float x, float y, float z, float size, float u0, float u1,
                       float v0, float v1, int color, int light) {
    }
}
