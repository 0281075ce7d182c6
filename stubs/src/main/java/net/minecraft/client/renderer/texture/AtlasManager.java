// Stand-in for Minecraft: hands out atlas sprites; each new sprite takes the next 1/16 cell of its atlas.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.sprite.SpriteId;

public class AtlasManager {
    private final Map<SpriteId, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite get(SpriteId id) {
        return sprites.computeIfAbsent(id, key -> {
            int cell = sprites.size();
            float u = (cell % 16) / 16.0F, v = (cell / 16) / 16.0F;
            return new TextureAtlasSprite(key, u, u + 1 / 16.0F, v, v + 1 / 16.0F);
        });
    }
}
