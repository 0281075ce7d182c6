// Stand-in for Minecraft: a trim material and its coloured name.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.network.chat.Component;

public record TrimMaterial(String assetName, Component description) {
}
