// Stand-in for Minecraft: the RGB colour of a dyed item.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
