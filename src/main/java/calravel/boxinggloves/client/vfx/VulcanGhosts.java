/*
 * Shows short-lived translucent glove ghosts, optionally with a flame, from VulcanVisualPacket
 * messages. receive turns each packet into a Ghost keyed by the packet id, replacing any earlier
 * one with that id. A start-of-tick hook advances a private tick counter, skipped while paused,
 * and drops ghosts once their two- or three-tick lifetime has passed. Each frame, extract turns
 * live ghosts into immutable render states stored on the level render state, and submit later
 * reads them back to queue glove models and one batch of flame quads; changing level or
 * disconnecting clears every ghost.
 */
package calravel.boxinggloves.client.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

import calravel.boxinggloves.network.VulcanVisualPacket;

public final class VulcanGhosts {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("boxinggloves", "textures/entity/vulcan_glove.png");
    private static final SpriteId FLAME_SPRITE = new SpriteId(TextureAtlas.LOCATION_PARTICLES, Identifier.withDefaultNamespace("flame"));
    private static final RenderStateDataKey<List<GhostRenderState>> GHOST_STATES = RenderStateDataKey.create(() -> "boxinggloves:vulcan_ghosts");
    /**
     * Live ghosts by packet id; a newer packet for the same id replaces the older ghost.
     */
    private static final Map<Integer, Ghost> GHOSTS = new HashMap<>();
    private static final int FULL_BRIGHT = 0x00F000F0;

    private static ClientLevel world;
    /**
     * Counts unpaused client ticks; ghost ages and expiry are measured against this, not world
     * time.
     */
    private static long clientTick;
    private static VulcanGloveModel rightModel;
    private static VulcanGloveModel leftModel;
    private static BiConsumer<VulcanVisualPacket, Float> distanceOpacityObserver;

    private VulcanGhosts() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(VulcanVisualPacket.TYPE, (payload, context) -> receive(payload, context.client()));
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Ghosts belong to one level, so switching levels drops them all.
            if (world != client.level) {
                GHOSTS.clear();
                world = client.level;
            }
            if (!client.isPaused()) clientTick++;
            // A ghost started at tick 10 with lifetime 3 is removed at tick 13, in the same hook
            // call that advanced the counter to 13.
            GHOSTS.values().removeIf(ghost -> clientTick - ghost.startTick() >= ghost.lifetime());
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            GHOSTS.clear();
            world = null;
            // The observer is dropped too, so it must be registered again for the next connection.
            distanceOpacityObserver = null;
        });
        LevelExtractionEvents.END_EXTRACTION.register(VulcanGhosts::extract);
        LevelRenderEvents.COLLECT_SUBMITS.register(VulcanGhosts::submit);
    }

    private static void receive(VulcanVisualPacket payload, Minecraft client) {
        // Packets arriving with no level, or with non-finite positions or progress, are dropped
        // whole.
        if (client.level == null || !payload.from().isFinite() || !payload.to().isFinite()
                || !Float.isFinite(payload.fromProgress()) || !Float.isFinite(payload.toProgress())) return;
        if (world != client.level) {
            GHOSTS.clear();
            world = client.level;
        }
        // Only the low two bits count: bit value 1 draws the right-hand model, 2 the left, and 0
        // removes the ghost for this id.
        int hands = payload.hands() & 3;
        if (hands == 0) {
            GHOSTS.remove(payload.id());
            return;
        }
        Ghost previous = GHOSTS.get(payload.id());
        Vec3 travel = payload.to().subtract(payload.from());
        // A near-zero move keeps the previous ghost's facing, or +Z if there is none, instead of
        // normalising a zero vector.
        Vec3 direction = travel.lengthSqr() > 1.0e-8 ? travel.normalize() : previous == null ? Vec3.Z_AXIS : previous.direction();
        float fromProgress = Math.clamp(payload.fromProgress(), 0.0F, 1.0F);
        // toProgress is clamped to at least fromProgress, so opacity can only fall over the first
        // tick; a payload of 0.7 then 0.4 becomes 0.7 to 0.7.
        float toProgress = Math.clamp(payload.toProgress(), fromProgress, 1.0F);
        Ghost ghost = new Ghost(payload.from(), payload.to(), direction, clientTick, payload.terminal(),
                hands, fromProgress, toProgress, payload.flaming());
        GHOSTS.put(payload.id(), ghost);
        if (distanceOpacityObserver != null) {
            // The observer gets the opacity at the end of the first tick, which equals 1 minus
            // toProgress.
            distanceOpacityObserver.accept(payload, ghost.distanceOpacity(1.0));
        }
    }

    private static void extract(LevelExtractionContext context) {
        List<GhostRenderState> states = new ArrayList<>(GHOSTS.size());
        // A list is written every frame, empty when the extracted level isn't the tracked one, so
        // submit never draws ghosts from another level.
        if (context.level() == world) {
            float partialTick = context.deltaTracker().getGameTimeDeltaPartialTick(false);
            for (Ghost ghost : GHOSTS.values()) {
                // Age in ticks, fractional between ticks; start 10, tick 11 and partial 0.25 give
                // 1.25.
                double age = clientTick + partialTick - ghost.startTick();
                if (age < 0.0 || age >= ghost.lifetime()) continue;
                // The ghost slides from its start to its end point over its first tick, then holds
                // at the end point.
                Vec3 position = ghost.from().lerp(ghost.to(), Math.clamp(age, 0.0, 1.0));
                // Fades to nothing over the final tick of its lifetime.
                float fade = (float) Math.clamp(ghost.lifetime() - age, 0.0, 1.0);
                // Peak alpha is 66 of 255; opacity 0.6 and fade 0.5 give round(19.8) = 20, and
                // states that round to 0 are skipped.
                int alpha = Math.round(66.0F * ghost.distanceOpacity(age) * fade);
                if (alpha == 0) continue;
                // Turning the model by this yaw about Y and this pitch about X, as submit does,
                // points its +Z axis along direction.
                float yaw = (float) Math.atan2(ghost.direction().x, ghost.direction().z);
                float pitch = (float) -Math.asin(Math.clamp(ghost.direction().y, -1.0, 1.0));
                int color = (alpha << 24) | 0xFFFFFF;
                // One ghost can yield two render states, one per glove, placed 0.18 blocks to
                // either side in the ghost's turned frame.
                if ((ghost.hands() & 1) != 0) {
                    states.add(new GhostRenderState(position, yaw, pitch, color, false, -0.18F, ghost.flaming()));
                }
                if ((ghost.hands() & 2) != 0) {
                    states.add(new GhostRenderState(position, yaw, pitch, color, true, 0.18F, ghost.flaming()));
                }
            }
        }
        context.levelState().setData(GHOST_STATES, List.copyOf(states));
    }

    private static void submit(LevelRenderContext context) {
        List<GhostRenderState> ghosts = context.levelState().getData(GHOST_STATES);
        if (ghosts == null || ghosts.isEmpty()) return;
        // Both models are built together on first use and reused, so leftModel is set whenever
        // rightModel is.
        if (rightModel == null) {
            rightModel = new VulcanGloveModel(false);
            leftModel = new VulcanGloveModel(true);
        }
        RenderType renderType = VulcanRenderTypes.ghost(TEXTURE);
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack poses = context.poseStack();
        QuadParticleRenderState flames = null;
        TextureAtlasSprite flameSprite = null;
        for (GhostRenderState ghost : ghosts) {
            Vec3 relative = ghost.position().subtract(camera);
            // Skips ghosts within 0.75 blocks of the camera; 0.5625 is 0.75 squared.
            if (relative.lengthSqr() < 0.5625) continue;
            // The order matters: move to the ghost, turn by yaw then pitch, shift sideways in the
            // turned frame, then halve the model's size.
            poses.pushPose();
            poses.translate(relative.x, relative.y, relative.z);
            poses.rotate(Axis.YP, ghost.yaw());
            poses.rotate(Axis.XP, ghost.pitch());
            poses.translate(ghost.lateralOffset(), 0.0F, 0.0F);
            poses.scale(0.5F, 0.5F, 0.5F);
            context.submitNodeCollector().submitModel(ghost.leftHand() ? leftModel : rightModel, ghost,
                    poses, renderType, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ghost.color(), null, 0);
            poses.popPose();
            if (ghost.flaming()) {
                // All flaming ghosts share one particle batch and one sprite lookup, made lazily
                // and submitted once after the loop.
                if (flames == null) {
                    flames = new QuadParticleRenderState();
                    flameSprite = Minecraft.getInstance().getAtlasManager().get(FLAME_SPRITE);
                }
                // forward and across rebuild the model's local +Z and +X axes from yaw and pitch,
                // so the flame follows the same frame as the glove.
                Vec3 forward = new Vec3(Math.sin(ghost.yaw()) * Math.cos(ghost.pitch()),
                        -Math.sin(ghost.pitch()), Math.cos(ghost.yaw()) * Math.cos(ghost.pitch()));
                Vec3 across = new Vec3(Math.cos(ghost.yaw()), 0.0, -Math.sin(ghost.yaw()));
                // Centre of the largest glove box in world units: its x midpoint of 0.5 model
                // units (sign set by hand) and z midpoint of -5, at 1/16 block per unit and the
                // 0.5 scale.
                double bodyCenterX = ghost.leftHand() ? 0.015625 : -0.015625;
                Vec3 center = relative.add(across.scale(ghost.lateralOffset() + bodyCenterX))
                        .add(forward.scale(-0.15625));
                Quaternionf orientation = context.levelState().cameraRenderState.orientation;
                // Flame alpha is three times the ghost's, capped at 255; the peak ghost alpha 66
                // gives 198.
                int flameColor = Math.min(255, (ghost.color() >>> 24) * 3) << 24 | 0xFFFFFF;
                // The camera's orientation is passed so the flame quad faces the viewer.
                flames.add(SingleQuadParticle.Layer.TRANSLUCENT,
                        (float) center.x, (float) center.y, (float) center.z,
                        orientation.x, orientation.y, orientation.z, orientation.w,
                        0.085F, flameSprite.getU0(), flameSprite.getU1(),
                        flameSprite.getV0(), flameSprite.getV1(), flameColor, FULL_BRIGHT);
            }
        }
        if (flames != null) context.submitNodeCollector().submitQuadParticleGroup(flames);
    }

    public static int activeGhostCount() {
        // Counts gloves, not ghosts: a ghost with mask 3 counts as 2.
        return GHOSTS.values().stream().mapToInt(ghost -> Integer.bitCount(ghost.hands())).sum();
    }

    public static int activeHands() {
        // OR of every live mask, so 3 means at least one ghost shows each glove.
        return GHOSTS.values().stream().mapToInt(Ghost::hands).reduce(0, (left, right) -> left | right);
    }

    public static int activeFlamingHands() {
        return GHOSTS.values().stream().filter(Ghost::flaming).mapToInt(Ghost::hands).reduce(0, (left, right) -> left | right);
    }

    /**
     * Holds a single observer; a later call replaces the earlier one and null removes it.
     */
    public static void observeDistanceOpacity(BiConsumer<VulcanVisualPacket, Float> observer) {
        distanceOpacityObserver = observer;
    }

    /**
     * Per-glove snapshot made during extraction; color carries the alpha in its top byte.
     */
    record GhostRenderState(Vec3 position, float yaw, float pitch, int color, boolean leftHand,
                            float lateralOffset, boolean flaming) {
    }

    private record Ghost(Vec3 from, Vec3 to, Vec3 direction, long startTick, boolean terminal, int hands,
                         float fromProgress, float toProgress, boolean flaming) {
        /**
         * Linear from 1 - fromProgress at age 0 to 1 - toProgress at age 1, then constant; 0.2 to
         * 0.6 at age 0.5 gives 0.6.
         */
        float distanceOpacity(double age) {
            float progress = fromProgress + (toProgress - fromProgress) * (float) Math.clamp(age, 0.0, 1.0);
            return 1.0F - progress;
        }

        /**
         * Lifetime in ticks; a terminal packet's ghost lasts one tick less.
         */
        int lifetime() {
            return terminal ? 2 : 3;
        }
    }
}
