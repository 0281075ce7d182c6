package calravel.boxinggloves.client.vfx;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

final class VulcanRenderTypes {
    private static final Map<Identifier, RenderType> GHOSTS = new HashMap<>();

    private VulcanRenderTypes() {
    }

    /**
     * Draws a glove texture through the translucent entity pipeline, with its OIT variant, sorting
     * geometry on upload; one render type is kept per texture.
     */
    static RenderType ghost(Identifier texture) {
        return GHOSTS.computeIfAbsent(texture, key -> RenderType.create("boxinggloves_vulcan_ghost",
                RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT)
                        .setOitPipelines(RenderPipelines.OIT_ENTITY_TRANSLUCENT)
                        .withTexture("Sampler0", key)
                        .sortOnUpload()
                        .createRenderSetup()));
    }
}
