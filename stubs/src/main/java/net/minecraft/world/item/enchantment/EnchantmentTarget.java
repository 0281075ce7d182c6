// Stand-in for Minecraft: which side of an attack an enchantment effect acts for.
package net.minecraft.world.item.enchantment;

public enum EnchantmentTarget {
    ATTACKER, DAMAGING_ENTITY, VICTIM
}
