// Stand-in for Minecraft: a trim pattern.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record TrimPattern(Identifier assetId, Component description) {
}
