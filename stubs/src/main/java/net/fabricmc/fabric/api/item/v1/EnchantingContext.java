// Stand-in for Fabric API: why an enchantment is being checked against an item.
package net.fabricmc.fabric.api.item.v1;

public enum EnchantingContext {
    PRIMARY, ACCEPTABLE
}
