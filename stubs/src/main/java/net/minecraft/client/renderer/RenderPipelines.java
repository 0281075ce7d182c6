// Stand-in for Minecraft: the vanilla render pipelines the mod names.
package net.minecraft.client.renderer;

/**
 * Each pipeline here holds only a name, no shader.
 */
public final class RenderPipelines {
    public static final RenderPipeline EYES = new RenderPipeline("eyes");
    public static final RenderPipeline OIT_EYES = new RenderPipeline("oit_eyes");
    public static final RenderPipeline ENTITY_TRANSLUCENT = new RenderPipeline("entity_translucent");
    public static final RenderPipeline OIT_ENTITY_TRANSLUCENT = new RenderPipeline("oit_entity_translucent");

    private RenderPipelines() {
    }
}
