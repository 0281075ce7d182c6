// Stand-in for Minecraft: a mob's memories and its active activity.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Integer> countdowns = new HashMap<>();
    /**
     * This stub keeps one activity at a time, unlike Minecraft's Brain, which keeps a set so that
     * core activities stay active beside the chosen one.
     */
    private Activity activity = Activity.IDLE;

    public boolean isActive(Activity activity) {
        return this.activity == activity;
    }

    public void setActiveActivity(Activity activity) {
        this.activity = activity;
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        // This is also true for a type that has only a countdown and no stored value, which
        // Minecraft's expiring memories never allow.
        return memories.containsKey(type) || countdowns.containsKey(type);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
        countdowns.remove(type);
    }

    /** A memory that forgets itself after the given ticks. */
    public void setCountdown(MemoryModuleType<?> type, int ticks) {
        countdowns.put(type, ticks);
    }

    /** Counts a timed memory down one tick; true while it is still remembered. */
    public boolean tickCountdown(MemoryModuleType<?> type) {
        Integer left = countdowns.get(type);
        if (left == null) return false;
        if (left <= 1) {
            countdowns.remove(type);
            return false;
        }
        countdowns.put(type, left - 1);
        return true;
    }
}
