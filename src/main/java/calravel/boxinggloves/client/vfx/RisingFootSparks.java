/*
 * Emits electric spark particles under both feet of a living entity for a short window after a
 * RisingVisualPacket names it. The receiver records a Trail per entity id. The end-of-level-tick
 * handler spawns particles for each trail, counts it down, and removes it once it expires, its
 * entity is no longer valid, or the entity starts descending. Trails are cleared when the level
 * changes or the connection closes.
 */
package calravel.boxinggloves.client.vfx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.network.RisingVisualPacket;

public final class RisingFootSparks {
    /**
     * Keyed by entity id; a new packet for the same id replaces the running trail and restarts its
     * countdown.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();

    private static ClientLevel world;

    private RisingFootSparks() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(
                RisingVisualPacket.TYPE,
                (payload, context) -> {
                    Minecraft client = context.client();
                    ensureWorld(client.level);
                    if (world == null) {
                        return;
                    }

                    Entity entity = world.getEntity(payload.entityId());
                    if (entity instanceof LivingEntity livingEntity) {
                        // Duration is clamped to 1 through 12 ticks, so 0 or a negative value
                        // still gives one burst and 20 gives 12; lastY starts at the entity's
                        // current height.
                        TRAILS.put(payload.entityId(), new Trail(
                                livingEntity,
                                Math.clamp(payload.durationTicks(), 1, 12),
                                0,
                                livingEntity.getY()));
                    }
                });

        ClientTickEvents.END_LEVEL_TICK.register(level -> tick(Minecraft.getInstance()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            TRAILS.clear();
            world = null;
        });
    }

    private static void ensureWorld(ClientLevel level) {
        if (world != level) {
            TRAILS.clear();
            world = level;
        }
    }

    /**
     * The early return while paused keeps trails from counting down or emitting during a pause.
     */
    private static void tick(Minecraft client) {
        ensureWorld(client.level);
        if (world == null || client.isPaused()) {
            return;
        }

        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Iterator<Map.Entry<Integer, Trail>> iterator = TRAILS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Trail> entry = iterator.next();
            Trail trail = entry.getValue();
            LivingEntity entity = trail.entity();

            // A trail ends once it runs out, its entity is gone, or the entity starts falling.
            if (trail.remainingTicks() <= 0
                    || !entity.isAlive()
                    || entity.isRemoved()
                    || entity.level() != world
                    || world.getEntity(entry.getKey()) != entity
                    || (trail.age() > 1 && entity.getY() < trail.lastY() - 0.01)) {
                // The descent test skips ages 0 and 1 and tolerates a drop of up to 0.01 from the
                // previous tick's height; the id lookup catches an id now held by a different
                // entity.
                iterator.remove();
                continue;
            }

            emit(entity, partialTick);
            // Each surviving tick emits once and then rebuilds the trail; a 12-tick trail emits on
            // 12 ticks and is removed on the 13th.
            entry.setValue(new Trail(
                    entity,
                    trail.remainingTicks() - 1,
                    trail.age() + 1,
                    entity.getY()));
        }
    }

    /**
     * Places two clusters of four sparks, one per foot, using the body yaw interpolated by
     * partialTick between the previous and current tick.
     */
    private static void emit(LivingEntity entity, float partialTick) {
        Vec3 position = entity.position();
        double yaw = Math.toRadians(Mth.rotLerp(
                partialTick,
                entity.yBodyRotO,
                entity.yBodyRot));
        // (cos yaw, sin yaw) is horizontal and perpendicular to the body's facing, so ±0.15 along
        // it puts one cluster at each foot.
        double sidewaysX = Math.cos(yaw);
        double sidewaysZ = Math.sin(yaw);
        // When crouching, both clusters shift 0.20 along (sin yaw, -cos yaw), which points behind
        // the body.
        double behind = entity.isCrouching() ? 0.20 : 0.0;
        // Sparks sit 0.06 above the feet when on the ground and 0.07 below them when in the air.
        double y = position.y + (entity.onGround() ? 0.06 : -0.07);
        RandomSource random = entity.getRandom();

        for (int side : new int[]{-1, 1}) {
            double x = position.x + side * sidewaysX * 0.15 + Math.sin(yaw) * behind;
            double z = position.z + side * sidewaysZ * 0.15 - Math.cos(yaw) * behind;
            for (int index = 0; index < 4; index++) {
                // Each spark gets a small Gaussian jitter in position and horizontal velocity,
                // plus a fixed downward speed of 0.025.
                world.addParticle(
                        ParticleTypes.ELECTRIC_SPARK,
                        x + random.nextGaussian() * 0.05,
                        y + random.nextGaussian() * 0.015,
                        z + random.nextGaussian() * 0.05,
                        random.nextGaussian() * 0.035,
                        -0.025,
                        random.nextGaussian() * 0.035);
            }
        }
    }

    public static int activeTrailCount() {
        return TRAILS.size();
    }

    /**
     * Replaced on every tick; age counts emitting ticks and lastY holds the height from the
     * previous tick.
     */
    private record Trail(LivingEntity entity, int remainingTicks, int age, double lastY) {
    }
}
