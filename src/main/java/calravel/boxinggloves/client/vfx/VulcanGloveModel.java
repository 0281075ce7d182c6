/*
 * Builds the boxing-glove mesh the ghosts draw: eight boxes in a single part named glove, all
 * textured from offset 0,0 of a 64x32 layout. Each box is written in left-hand coordinates and
 * mirrored across x = 0 for the right hand, so the two models are exact mirror images.
 */
package calravel.boxinggloves.client.vfx;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;

final class VulcanGloveModel extends Model<VulcanGhosts.GhostRenderState> {
    VulcanGloveModel(boolean leftHand) {
        // Its default render type is translucent with culling, but VulcanGhosts passes its own
        // render type when submitting.
        super(createRoot(leftHand), RenderTypes::entityTranslucentCull);
    }

    private static ModelPart createRoot(boolean leftHand) {
        MeshDefinition mesh = new MeshDefinition();
        CubeListBuilder glove = CubeListBuilder.create();
        box(glove, leftHand, -4.0F, -4.0F, -9.0F, 9.0F, 8.0F, 8.0F);
        box(glove, leftHand, -3.0F, -3.0F, -1.0F, 7.0F, 6.0F, 1.0F);
        box(glove, leftHand, -5.0F, -3.0F, -8.0F, 1.0F, 6.0F, 6.0F);
        box(glove, leftHand, 5.0F, -3.0F, -8.0F, 1.0F, 6.0F, 6.0F);
        box(glove, leftHand, -3.0F, -3.0F, -10.0F, 7.0F, 6.0F, 1.0F);
        box(glove, leftHand, -7.0F, -3.0F, -9.0F, 3.0F, 5.0F, 5.0F);
        box(glove, leftHand, -6.0F, -2.0F, -4.0F, 2.0F, 3.0F, 1.0F);
        box(glove, leftHand, -3.0F, -3.0F, -14.0F, 7.0F, 6.0F, 4.0F);
        mesh.getRoot().addOrReplaceChild("glove", glove, PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32).bakeRoot();
    }

    private static void box(CubeListBuilder builder, boolean leftHand, float x, float y, float z, float width, float height, float depth) {
        // Mirroring maps the span x..x+width to -x-width..-x; x -7 with width 3 gives -7..-4 on
        // the left and 4..7 on the right.
        builder.texOffs(0, 0).addBox(leftHand ? x : -x - width, y, z, width, height, depth);
    }
}
