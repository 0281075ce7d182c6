// Stand-in for Fabric API: lets mods replace a loot table as it loads.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Replace> REPLACE = new Event<>(Replace.class, listeners -> (key, original, source, registries) -> {
        for (Replace listener : listeners) {
            LootTable replaced = listener.replaceLootTable(key, original, source, registries);
            if (replaced != null) return replaced;
        }
        return null;
    });

    private LootTableEvents() {
    }

    public interface Replace {
        LootTable replaceLootTable(ResourceKey<LootTable> key, LootTable original, LootTableSource source,
                                   HolderLookup.Provider registries);
    }
}
