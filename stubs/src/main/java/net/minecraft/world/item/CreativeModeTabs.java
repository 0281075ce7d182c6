// Stand-in for Minecraft: the keys of the vanilla creative tabs the mod adds to, and building a tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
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

    /** A tab's contents as the creative screen builds them: the stand-in has no vanilla entries, only what mods add. */
    public static CreativeModeTab.Contents buildContents(ResourceKey<CreativeModeTab> tab) {
        List<ItemStack> items = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(item -> items.add(new ItemStack(item)));
        return new CreativeModeTab.Contents(items);
    }
}
