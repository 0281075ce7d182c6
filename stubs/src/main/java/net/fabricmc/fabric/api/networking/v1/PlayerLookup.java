// Stand-in for Fabric API: finds players: those tracking an entity (every other player in its level), or near a point.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static List<ServerPlayer> tracking(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return List.of();
        return level.players().stream().filter(player -> player != entity).toList();
    }

    public static List<ServerPlayer> around(ServerLevel level, Vec3 position, double radius) {
        return level.players().stream().filter(player -> player.position().distanceToSqr(position) <= radius * radius).toList();
    }
}
