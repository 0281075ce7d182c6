// Stand-in for Minecraft: an advancement: the names of its criteria (all must be earned).
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
