// Stand-in for Minecraft: the enchantments on a stack, with their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public int getLevel(ResourceKey<Enchantment> key) {
        return levels.entrySet().stream().filter(entry -> entry.getKey().is(key)).mapToInt(Map.Entry::getValue)
                .findFirst().orElse(0);
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return levels.entrySet();
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            levels = new LinkedHashMap<>(from.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            // Levels above 255 are stored as given in this stub; Minecraft caps them at 255 in set
            // and upgrade.
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, level);
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > levels.getOrDefault(enchantment, 0)) levels.put(enchantment, level);
        }

        public void removeIf(Predicate<Holder<Enchantment>> predicate) {
            levels.keySet().removeIf(predicate);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(Map.copyOf(levels));
        }
    }
}
