// Stand-in for Minecraft: which advancement criteria one player has earned.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, Set<String>> earned = new HashMap<>();

    /** Grants one criterion; false when it is unknown or was already granted. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.value().criteria().contains(criterion)) return false;
        return earned.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(AdvancementHolder advancement) {
        return earned.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.value().criteria());
    }
}
