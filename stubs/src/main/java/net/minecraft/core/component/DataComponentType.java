// Stand-in for Minecraft: a kind of item data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
