// Stand-in for Minecraft: ticks client particles and extracts them into a frame.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        // No cap in this stub, whereas the real engine keeps a bounded queue per render group and
        // evicts the oldest particles.
        particles.add(particle);
    }

    public int count() {
        return particles.size();
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        for (Particle particle : particles) {
            if (particle instanceof SingleQuadParticle quad && particle.isAlive()) quad.extract(state, camera, partialTick);
        }
    }

    public void clear() {
        particles.clear();
    }
}
