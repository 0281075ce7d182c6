// Stand-in for Minecraft: the client's copy of the level; its entities mirror the server's, and it keeps added particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public final List<AddedParticle> particles = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server.registryAccess(), true);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new AddedParticle(type, new Vec3(x, y, z), new Vec3(xd, yd, zd)));
    }

    /**
     * Stands in for the entity tracking packets: every server entity gets a client copy with the same id, kept
     * up to date; copies of entities the server no longer has are removed.
     */
    public void syncFrom(ServerLevel server, LocalPlayer localPlayer) {
        gameTime = server.getGameTime();
        for (Entity source : server.getAllEntities()) {
            Entity copy = entities.get(source.getId());
            if (copy == null) {
                copy = source instanceof ServerPlayer player
                        ? (localPlayer != null && localPlayer.getId() == player.getId() ? localPlayer : new RemotePlayer(this, player))
                        : source.getType().create(this);
                copy.setId(source.getId());
                copy.setUUID(source.getUUID());
                copy.moveTo(source.getX(), source.getY(), source.getZ());
                addFreshEntity(copy);
            }
            copy.syncFrom(source);
        }
        entities.values().removeIf(copy -> server.getEntity(copy.getId()) == null || copy.isRemoved());
    }

    /** The client's entity tick: entities only age here; the server moves them. */
    public void tick() {
        for (Entity entity : entities.values()) {
            entity.tickCount++;
            if (entity instanceof net.minecraft.world.entity.LivingEntity living) living.swingTime++;
        }
    }

    public record AddedParticle(ParticleOptions type, Vec3 position, Vec3 speed) {
    }
}
