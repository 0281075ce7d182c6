// Stand-in for Fabric API: lets mods add entries to a creative tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, ignored -> new Event<>(ModifyOutput.class, listeners -> entries -> {
            for (ModifyOutput listener : listeners) listener.modifyOutput(entries);
        }));
    }

    public interface ModifyOutput {
        void modifyOutput(CreativeModeTab.Output entries);
    }
}
