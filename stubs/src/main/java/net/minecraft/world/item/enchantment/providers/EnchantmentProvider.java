// Stand-in for Minecraft: a source of random enchantments for generated gear.
package net.minecraft.world.item.enchantment.providers;

public interface EnchantmentProvider {
}
