/*
 * Shows glowing spark particles at the feet of fall-flying living entities while a
 * SoaringVisualPacket reports one or both hands active. The receiver forwards the hand mask to
 * SoaringPoses and records or clears a Flight per entity id. The end-of-level-tick handler
 * advances its own counter, prunes dead sparks and stale flights, and emits new Spark particles
 * for every remaining flight. Sparks are added to the particle engine and also tracked in SPARKS,
 * so a level change or disconnect can remove them all and the public counters can inspect them.
 * activeHands exposes a flight's mask only while the flight is still valid.
 */
package calravel.boxinggloves.client.vfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.client.SoaringPoses;
import calravel.boxinggloves.network.SoaringVisualPacket;

public final class SoaringFootSparks {
    /**
     * The particle-atlas sprite named glow in the default namespace, used for every spark.
     */
    private static final SpriteId SPARK_SPRITE = new SpriteId(
            TextureAtlas.LOCATION_PARTICLES,
            Identifier.withDefaultNamespace("glow"));
    /**
     * Keyed by entity id; a repeated packet replaces the entry and refreshes its receivedTick.
     */
    private static final Map<Integer, Flight> FLIGHTS = new HashMap<>();
    /**
     * Sparks in creation order with the oldest first, which the cap eviction in emit relies on.
     */
    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MAX_SPARKS = 4096;

    private static ClientLevel world;
    /**
     * Counts unpaused ticks while a level is loaded; flight age is measured against it.
     */
    private static long tick;
    private static long emittedSparks;

    private SoaringFootSparks() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(SoaringVisualPacket.TYPE, (payload, context) -> {
            ensureWorld(context.client().level);
            // Only the two low bits are kept; 3 selects the dual mode in emit and 0 ends the
            // flight.
            int hands = payload.hands() & 3;
            if (world != null) {
                Entity entity = world.getEntity(payload.entityId());
                if (entity instanceof LivingEntity livingEntity) {
                    // SoaringPoses receives every mask, including 0, before the flight map is
                    // touched.
                    SoaringPoses.update(livingEntity, hands);
                }
            }
            // A zero mask removes the flight even when no level or entity is found.
            if (hands == 0) {
                FLIGHTS.remove(payload.entityId());
                return;
            }
            if (world != null) {
                Entity entity = world.getEntity(payload.entityId());
                if (entity instanceof LivingEntity livingEntity) {
                    FLIGHTS.put(payload.entityId(), new Flight(livingEntity, hands, tick));
                }
            }
        });
        ClientTickEvents.END_LEVEL_TICK.register(level -> tick(Minecraft.getInstance()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ensureWorld(null));
    }

    private static void ensureWorld(ClientLevel level) {
        if (world != level) {
            FLIGHTS.clear();
            // Sparks are removed from the particle engine as well as from the list, so none
            // outlive the level they were spawned in.
            SPARKS.forEach(Spark::remove);
            SPARKS.clear();
            world = level;
        }
    }

    private static void tick(Minecraft client) {
        ensureWorld(client.level);
        if (world == null || client.isPaused()) {
            return;
        }

        tick++;
        // Expired and evicted sparks drop out here; until then the list can still hold dead ones,
        // which the counters filter out.
        SPARKS.removeIf(spark -> !spark.isAlive());
        // A flight also ends when its id now resolves to a different entity.
        FLIGHTS.entrySet().removeIf(entry -> !valid(entry.getValue())
                || world.getEntity(entry.getKey()) != entry.getValue().entity());
        for (Flight flight : FLIGHTS.values()) {
            emit(client, flight);
        }
    }

    /**
     * A flight stays valid for 30 ticks after its last packet; one received at tick 100 lasts
     * through tick 130 and drops at 131 unless refreshed, and it ends at once when the entity
     * stops fall flying.
     */
    private static boolean valid(Flight flight) {
        LivingEntity entity = flight.entity();
        return entity.isAlive()
                && !entity.isRemoved()
                && entity.level() == world
                && entity.isFallFlying()
                && tick - flight.receivedTick() <= 30L;
    }

    public static int activeHands(LivingEntity entity) {
        Flight flight = FLIGHTS.get(entity.getId());
        // Comparing the stored entity keeps a reused id from reporting another entity's hands.
        return flight != null && flight.entity() == entity && valid(flight) ? flight.hands() : 0;
    }

    private static void emit(Minecraft client, Flight flight) {
        LivingEntity entity = flight.entity();
        // Both hands double the spark lifetime to 40 ticks and halve the drift spread.
        boolean dual = flight.hands() == 3;
        int lifetime = dual ? 40 : 20;
        double spread = dual ? 0.5 : 1.0;
        Vec3 forward = entity.getLookAngle();
        // (forward.z, 0, -forward.x) is horizontal and perpendicular to the look direction, and is
        // used to separate the two feet.
        Vec3 side = new Vec3(forward.z, 0.0, -forward.x).normalize();
        // Looking straight up or down leaves no horizontal side direction.
        if (side.lengthSqr() < 0.01) {
            side = Vec3.X_AXIS;
        }
        // The feet sit 0.08 above the entity position and 0.08 back along the look direction.
        Vec3 feet = entity.position().add(0.0, 0.08, 0.0).subtract(forward.scale(0.08));
        TextureAtlasSprite sprite = client.getAtlasManager().get(SPARK_SPRITE);
        RandomSource random = entity.getRandom();

        for (int foot : new int[]{-1, 1}) {
            Vec3 sole = feet.add(side.scale(foot * 0.15));
            // Three sparks per foot, so each flight emits six sparks per tick.
            for (int index = 0; index < 3; index++) {
                Vec3 position = sole.add(
                        random.nextGaussian() * 0.035,
                        random.nextGaussian() * 0.025,
                        random.nextGaussian() * 0.035);
                Vec3 drift = new Vec3(
                        random.nextGaussian() * 0.035,
                        random.nextGaussian() * 0.025,
                        random.nextGaussian() * 0.035).scale(spread);
                Spark spark = new Spark(world, entity, position, drift, lifetime, sprite);
                // At 4096 tracked sparks the oldest one is taken off the list and killed before
                // the new one is added.
                if (SPARKS.size() >= MAX_SPARKS) {
                    SPARKS.removeFirst().remove();
                }
                SPARKS.add(spark);
                client.particleEngine.add(spark);
                emittedSparks++;
            }
        }
    }

    public static int activeSparkCount() {
        // Counts only live sparks, because dead ones can linger in the list until the next tick.
        return (int) SPARKS.stream().filter(Spark::isAlive).count();
    }

    public static long emittedSparkCount() {
        return emittedSparks;
    }

    /**
     * Counts live sparks owned by the local player that visible would currently let render.
     */
    public static int visibleLocalSparkCount() {
        LivingEntity local = Minecraft.getInstance().player;
        return (int) SPARKS.stream().filter(spark -> spark.isAlive()
                && spark.owner == local
                && spark.visible()).count();
    }

    /**
     * Snapshot of each live spark's age, lifetime, alpha, position and velocity.
     */
    public static List<SparkState> sparkStates() {
        return SPARKS.stream()
                .filter(Spark::isAlive)
                .map(Spark::state)
                .toList();
    }

    public record SparkState(int age, int lifetime, float alpha, Vec3 position, Vec3 drift) {
    }

    private record Flight(LivingEntity entity, int hands, long receivedTick) {
    }

    /**
     * Particle that drifts at a constant velocity with no collision or gravity, fades out
     * linearly, and renders translucent and fully lit.
     */
    private static final class Spark extends SingleQuadParticle {
        private final LivingEntity owner;

        private Spark(
                ClientLevel level,
                LivingEntity owner,
                Vec3 position,
                Vec3 drift,
                int lifetime,
                TextureAtlasSprite sprite) {
            super(level, position.x, position.y, position.z, sprite);
            this.owner = owner;
            this.lifetime = lifetime;
            this.quadSize = 0.065F;
            this.hasPhysics = false;
            this.gravity = 0.0F;
            // A friction of 1 leaves velocity unscaled, and the tick below never changes velocity
            // either.
            this.friction = 1.0F;
            this.alpha = 0.85F;
            // Slightly lowered green over the white sprite.
            this.setColor(1.0F, 0.9F, 1.0F);
            this.setParticleSpeed(drift.x, drift.y, drift.z);
        }

        // Hidden for the local player's own sparks while viewing in first person.
        private boolean visible() {
            Minecraft client = Minecraft.getInstance();
            return owner != client.player
                    || client.getCameraEntity() != client.player
                    || !client.options.getCameraType().isFirstPerson();
        }

        @Override
        public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
            // Skipping extraction hides the quad without removing the particle, so it keeps aging
            // and moving.
            if (visible()) {
                super.extract(state, camera, partialTick);
            }
        }

        @Override
        public void tick() {
            // The previous position is saved first so rendering can interpolate between ticks.
            xo = x;
            yo = y;
            zo = z;
            // Age is incremented before the check, so a 20-tick spark is removed on its 20th tick.
            if (++age >= lifetime) {
                remove();
                return;
            }
            move(xd, yd, zd);
            // Alpha falls linearly with age; at age 10 of 20 it is 0.85 × 0.5 = 0.425.
            alpha = 0.85F * (1.0F - (float) age / lifetime);
        }

        @Override
        protected Layer getLayer() {
            return Layer.TRANSLUCENT;
        }

        @Override
        protected int getLightCoords(float partialTick) {
            // Maximum packed block and sky light, so sparks ignore world lighting.
            return 0x00F000F0;
        }

        private SparkState state() {
            return new SparkState(age, lifetime, alpha, new Vec3(x, y, z), new Vec3(xd, yd, zd));
        }
    }
}
