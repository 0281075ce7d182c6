/*
 * Draws short-lived, camera-facing star quads at impact positions that arrive in
 * ImpactVisualPacket payloads. The packet receiver turns each payload into a Star stamped with the
 * current clientTick. The start-of-tick handler advances that counter and drops stars once they
 * are LIFETIME ticks old. The level extraction step converts live stars into StarRenderState
 * values, and the submit step later reads them back from the level render state under RENDER_STARS
 * and draws them. All star state is static and is discarded whenever the client level changes or
 * the connection closes.
 */
package calravel.boxinggloves.client.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.network.ImpactVisualPacket;

public final class ImpactStars {
    /**
     * Star lifetime in client ticks; with the curves in extract, a star holds full alpha for its
     * first 1.7 ticks and is gone after 4.
     */
    private static final int LIFETIME = 4;
    private static final int MAX_ACTIVE_STARS = 128;
    /**
     * Packed block and sky light both at their maximum, so stars ignore world lighting.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    /**
     * Live stars in arrival order with the oldest at the front, which the eviction in receive
     * relies on.
     */
    private static final List<Star> STARS = new ArrayList<>();
    private static final RenderStateDataKey<List<StarRenderState>> RENDER_STARS =
            RenderStateDataKey.create(() -> "boxinggloves:impact_stars");

    private static ClientLevel world;
    /**
     * Counts unpaused client ticks; star ages are measured against it, and only the star list is
     * reset on a level change, never this counter.
     */
    private static long clientTick;
    private static long receivedImpacts;
    /**
     * Incremented once per star per submitted frame, so it grows with frame count rather than with
     * the number of impacts.
     */
    private static long renderedImpacts;

    private ImpactStars() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(
                ImpactVisualPacket.TYPE,
                (payload, context) -> receive(payload, context.client()));

        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Runs before the age check so that a level switch clears old stars first.
            ensureWorld(client.level);
            // Pausing freezes the counter, so stars stop aging while the game is paused.
            if (!client.isPaused()) {
                clientTick++;
            }
            STARS.removeIf(star -> clientTick - star.startTick() >= LIFETIME);
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ensureWorld(null));
        LevelExtractionEvents.END_EXTRACTION.register(ImpactStars::extract);
        LevelRenderEvents.COLLECT_SUBMITS.register(ImpactStars::submit);
    }

    /**
     * Any change of level, including to null on disconnect, empties the star list so stars never
     * carry over to another world.
     */
    private static void ensureWorld(ClientLevel level) {
        if (world != level) {
            STARS.clear();
            world = level;
        }
    }

    private static void receive(ImpactVisualPacket payload, Minecraft client) {
        ensureWorld(client.level);
        // Payloads that arrive with no level loaded or with a non-finite position are dropped and
        // not counted.
        if (world == null || !payload.position().isFinite()) {
            return;
        }

        // Seeding from the payload makes rotation, size and offsets depend only on the seed, so
        // equal seeds give identical stars.
        Random random = new Random(payload.seed());
        // Advance the seeded generator past its first values before drawing the star's parameters.
        for (int index = 0; index < 32; index++) {
            random.nextFloat();
        }

        // At 128 live stars the oldest one is evicted, so the new impact is still shown.
        if (STARS.size() >= MAX_ACTIVE_STARS) {
            STARS.removeFirst();
        }

        // Rotation falls in [-0.30, 0.30), size in [0.26, 0.295), and each offset in [-0.045,
        // 0.045).
        STARS.add(new Star(
                payload.position(),
                clientTick,
                (random.nextFloat() - 0.5F) * 0.60F,
                0.26F + random.nextFloat() * 0.035F,
                (random.nextFloat() - 0.5F) * 0.09F,
                (random.nextFloat() - 0.5F) * 0.09F));
        receivedImpacts++;
    }

    /**
     * Stores a fresh list every frame, which is empty when the extracted level is not the tracked
     * one, so submit never draws stars from another level.
     */
    private static void extract(LevelExtractionContext context) {
        List<StarRenderState> result = new ArrayList<>(STARS.size());
        if (context.level() == world) {
            float partialTick = context.deltaTracker().getGameTimeDeltaPartialTick(false);
            for (Star star : STARS) {
                // The partial tick smooths fade and growth between ticks; for example, clientTick
                // 12, partial 0.5 and start 10 give an age of 2.5.
                double age = clientTick + partialTick - star.startTick();
                if (age < 0.0 || age >= LIFETIME) {
                    continue;
                }

                // Fade stays at 1 up to age 1.7 and falls linearly to 0 at age 4; at age 2.85 it
                // is (4 - 2.85) / 2.3 = 0.5, giving an alpha of 45.
                float fade = (float) Math.clamp((LIFETIME - age) / 2.3, 0.0, 1.0);
                int alpha = Math.round(90.0F * fade);
                // Scale grows from 0.78 at age 0 to 1.14 from age 1.2 on, so a star of size 0.26
                // ends near 0.296.
                float expansion = 0.78F + 0.36F * (float) Math.clamp(age / 1.2, 0.0, 1.0);
                // The color packs the alpha, at most 90, into the top byte over white RGB.
                result.add(new StarRenderState(
                        star.position(),
                        star.rotation(),
                        star.size() * expansion,
                        star.offsetX(),
                        star.offsetY(),
                        (alpha << 24) | 0x00FFFFFF));
            }
        }

        // Stored as an unmodifiable copy under RENDER_STARS for submit to read later.
        context.levelState().setData(RENDER_STARS, List.copyOf(result));
    }

    private static void submit(LevelRenderContext context) {
        List<StarRenderState> stars = context.levelState().getData(RENDER_STARS);
        // Null covers a frame in which nothing was stored under the key.
        if (stars == null || stars.isEmpty()) {
            return;
        }

        PoseStack poses = context.poseStack();
        Vec3 camera = context.levelState().cameraRenderState.pos;

        for (StarRenderState star : stars) {
            // Subtracting the camera position gives camera-relative space, and the camera
            // orientation applied next turns the quad to face the viewer.
            Vec3 relative = star.position().subtract(camera);
            poses.pushPose();
            poses.translate(relative.x, relative.y, relative.z);
            poses.rotate(context.levelState().cameraRenderState.orientation);
            // Applied after the camera rotation, the offsets shift the star within the view plane,
            // plus a fixed 0.035 along the rotated z axis.
            poses.translate(star.offsetX(), star.offsetY(), 0.035);
            poses.rotate(Axis.ZP, star.rotation());
            // The quad spans -1 to 1, so the drawn star is 2 × size across.
            poses.scale(star.size(), star.size(), star.size());

            context.submitNodeCollector().submitCustomGeometry(
                    poses,
                    WhiteEffectRenderTypes.IMPACT_STAR,
                    (pose, vertices) -> {
                        // Four corners in order, with UVs covering the whole texture, tinted by
                        // the per-star color.
                        vertices.addVertex(pose, -1.0F, -1.0F, 0.0F)
                                .setColor(star.color())
                                .setUv(0.0F, 1.0F)
                                .setOverlay(OverlayTexture.NO_OVERLAY)
                                .setLight(FULL_BRIGHT)
                                .setNormal(pose, 0.0F, 0.0F, 1.0F);
                        vertices.addVertex(pose, 1.0F, -1.0F, 0.0F)
                                .setColor(star.color())
                                .setUv(1.0F, 1.0F)
                                .setOverlay(OverlayTexture.NO_OVERLAY)
                                .setLight(FULL_BRIGHT)
                                .setNormal(pose, 0.0F, 0.0F, 1.0F);
                        vertices.addVertex(pose, 1.0F, 1.0F, 0.0F)
                                .setColor(star.color())
                                .setUv(1.0F, 0.0F)
                                .setOverlay(OverlayTexture.NO_OVERLAY)
                                .setLight(FULL_BRIGHT)
                                .setNormal(pose, 0.0F, 0.0F, 1.0F);
                        vertices.addVertex(pose, -1.0F, 1.0F, 0.0F)
                                .setColor(star.color())
                                .setUv(0.0F, 0.0F)
                                .setOverlay(OverlayTexture.NO_OVERLAY)
                                .setLight(FULL_BRIGHT)
                                .setNormal(pose, 0.0F, 0.0F, 1.0F);
                    });
            poses.popPose();
            renderedImpacts++;
        }
    }

    public static long receivedImpactCount() {
        return receivedImpacts;
    }

    public static long renderedImpactCount() {
        return renderedImpacts;
    }

    public static int activeStarCount() {
        return STARS.size();
    }

    /**
     * Spawn data kept for the star's whole life; startTick is the clientTick value at receipt.
     */
    private record Star(
            Vec3 position,
            long startTick,
            float rotation,
            float size,
            float offsetX,
            float offsetY) {
    }

    /**
     * Per-frame snapshot with size already scaled by expansion and alpha already packed into
     * color.
     */
    private record StarRenderState(
            Vec3 position,
            float rotation,
            float size,
            float offsetX,
            float offsetY,
            int color) {
    }
}
