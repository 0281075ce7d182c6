// Stand-in for Minecraft: collects what a frame submits for drawing; the stand-in keeps it in lists.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Records submissions in public lists and draws nothing, whereas the real collector queues them
 * for its feature renderers to draw.
 */
public class SubmitNodeCollector {
    public final List<SubmittedModel> models = new ArrayList<>();
    public final List<SubmittedGeometry> geometry = new ArrayList<>();
    public final List<QuadParticleRenderState> particleGroups = new ArrayList<>();
    public final List<SubmittedItem> items = new ArrayList<>();

    public void submitItem(ItemStack stack, ItemDisplayContext context, PoseStack poses, int light,
                           ItemModelResolver.Resolved model) {
        items.add(new SubmittedItem(stack, context, new Matrix4f(poses.last().pose()), model));
    }

    public <S> void submitModel(Model<S> model, S state, PoseStack poses, RenderType renderType, int light, int overlay,
                                int color, TextureAtlasSprite sprite, int outlineColor) {
        model.setupAnim(state);
        // The overlay, sprite and outline colour arguments are dropped and not recorded in this
        // stub.
        models.add(new SubmittedModel(model, state, new Matrix4f(poses.last().pose()), renderType, light, color));
    }

    public void submitCustomGeometry(PoseStack poses, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer vertices = new VertexConsumer();
        renderer.render(poses.last(), vertices);
        geometry.add(new SubmittedGeometry(renderType, vertices.vertices));
    }

    public void submitQuadParticleGroup(QuadParticleRenderState group) {
        particleGroups.add(group);
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer vertices);
    }

    public record SubmittedModel(Model<?> model, Object state, Matrix4f pose, RenderType renderType, int light, int color) {
    }

    public record SubmittedItem(ItemStack stack, ItemDisplayContext context, Matrix4f pose, ItemModelResolver.Resolved model) {
    }

    public record SubmittedGeometry(RenderType renderType, List<VertexConsumer.Vertex> vertices) {
    }
}
