// Stand-in for Minecraft: a sprite's place in its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.model.sprite.SpriteId;

public record TextureAtlasSprite(SpriteId id, float u0, float u1, float v0, float v1) {
    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }
}
