// Stand-in for Minecraft: the vanilla enchantment providers the mod uses.
package net.minecraft.world.item.enchantment.providers;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VanillaEnchantmentProviders {
    /**
     * Minecraft defines more provider keys than this one.
     */
    public static final ResourceKey<EnchantmentProvider> MOB_SPAWN_EQUIPMENT = ResourceKey.create(
            ResourceKey.<EnchantmentProvider>createRegistryKey(Identifier.withDefaultNamespace("enchantment_provider")),
            Identifier.withDefaultNamespace("mob_spawn_equipment"));

    private VanillaEnchantmentProviders() {
    }
}
