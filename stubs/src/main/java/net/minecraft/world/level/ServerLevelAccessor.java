// Stand-in for Minecraft: what spawn code may see of a server level.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor {
    RegistryAccess registryAccess();

    RandomSource getRandom();

    ServerLevel getLevel();
}
