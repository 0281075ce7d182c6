// Stand-in for Minecraft: a kind of damage, loaded from data/<namespace>/damage_type.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
