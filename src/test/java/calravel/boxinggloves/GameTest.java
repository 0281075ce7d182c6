/*
 * Base for in-process game tests: each instance boots a client with a singleplayer world,
 * subclasses place entities with spawn, and ticks advances full client ticks.
 */
package calravel.boxinggloves;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** A fresh singleplayer world per test: a stone floor at y -1 and the player at the origin, facing +z. */
public abstract class GameTest {
    /**
     * Field initializers run top to bottom, so the client exists before the world starts and the
     * level comes from the player it made.
     */
    protected final Minecraft client = Minecraft.start();
    protected final ServerPlayer player = client.startSingleplayer("Boxer");
    protected final ServerLevel level = player.level();

    protected GameTest() {
        for (int x = -8; x <= 8; x++) {
            // x and z each span -8..8, a 17 by 17 floor of 289 blocks.
            for (int z = -8; z <= 8; z++) level.setSolid(new BlockPos(x, -1, z), true);
        }
        player.moveTo(0, 0, 0);
        player.setOnGround(true);
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.moveTo(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    protected void ticks(int count) {
        for (int tick = 0; tick < count; tick++) client.runTick();
    }
}
