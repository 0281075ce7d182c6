// Stand-in for Minecraft: the keys of the vanilla creative tabs the mod adds to.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("creative_mode_tab"));
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("combat"));
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES =
            ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("tools_and_utilities"));

    private CreativeModeTabs() {
    }
}
