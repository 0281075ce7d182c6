// Stand-in for Minecraft: resolves the models of held items.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
