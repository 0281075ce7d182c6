// Stand-in for Minecraft: how a render type draws: pipeline, textures, sorting.
package net.minecraft.client.renderer.rendertype;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, RenderPipeline oitPipeline, Map<String, Identifier> textures,
                          boolean sortOnUpload) {
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private RenderPipeline oitPipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean sortOnUpload;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder setOitPipelines(RenderPipeline oitPipeline) {
            this.oitPipeline = oitPipeline;
            return this;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        public Builder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, oitPipeline, Map.copyOf(textures), sortOnUpload);
        }
    }
}
