// Stand-in for Minecraft: a particle drawn as one camera-facing textured quad.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        Quaternionf rotation = camera.rotation();
        int color = Math.round(alpha * 255) << 24 | Math.round(rCol * 255) << 16 | Math.round(gCol * 255) << 8
                | Math.round(bCol * 255);
        state.add(getLayer(), (float) (xo + (x - xo) * partialTick - camera.position().x),
                (float) (yo + (y - yo) * partialTick - camera.position().y),
                (float) (zo + (z - zo) * partialTick - camera.position().z), rotation.x, rotation.y, rotation.z,
                rotation.w, quadSize, sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(), color,
                getLightCoords(partialTick));
    }

    protected abstract Layer getLayer();

    /**
     * Always 0 in this stub, whereas the real particle reads the light at its block position from
     * the level.
     */
    protected int getLightCoords(float partialTick) {
        return 0;
    }

    public enum Layer {
        OPAQUE, TRANSLUCENT
    }
}
