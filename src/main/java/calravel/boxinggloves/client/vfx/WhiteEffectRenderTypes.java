/*
 * Holds one shared render type for the impact star texture, built on the game's eyes pipeline
 * together with its order-independent transparency variant.
 */
package calravel.boxinggloves.client.vfx;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import calravel.boxinggloves.BoxingGloves;

final class WhiteEffectRenderTypes {
    /**
     * Created once when the class loads and shared by every user; sortOnUpload sorts its
     * translucent geometry before upload.
     */
    static final RenderType IMPACT_STAR = RenderType.create("boxinggloves_impact_star",
            RenderSetup.builder(RenderPipelines.EYES)
                    .setOitPipelines(RenderPipelines.OIT_EYES)
                    .withTexture("Sampler0", BoxingGloves.id("textures/particle/impact_star.png"))
                    .sortOnUpload()
                    .createRenderSetup());

    private WhiteEffectRenderTypes() {
    }
}
