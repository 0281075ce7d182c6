// Stand-in for Minecraft's renderer: a shader pipeline, by name.
package net.minecraft.client.renderer;

public record RenderPipeline(String name) {
}
