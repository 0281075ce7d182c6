// Stand-in for Minecraft: vanilla render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityTranslucentCull(Identifier texture) {
        return RenderType.create("entity_translucent_cull", RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT)
                .withTexture("Sampler0", texture).createRenderSetup());
    }
}
