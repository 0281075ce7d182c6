/*
 * Blends each entity's glove arms in and out of the Soaring pose, per hand, with an eased
 * transition over four ticks. update() sets a target of 1 for each hand in the mask and 0 for the
 * others. Whenever a target changes, it restarts the blend from the current value. At the end of
 * each unpaused tick, tick() feeds update() from SoaringFootSparks.activeHands and drops entities
 * that are gone or fully blended out. Renderers read the result through amount(). A disconnect
 * clears every pose and the pose observer.
 */
package calravel.boxinggloves.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.client.vfx.SoaringFootSparks;

public final class SoaringPoses {
    private static final float BLEND_TICKS = 4.0F;
    /**
     * Each entity keeps one blend per hand, index 0 for the main hand and 1 for the off hand.
     */
    private static final Map<LivingEntity, Blend[]> POSES = new HashMap<>();

    private SoaringPoses() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(SoaringPoses::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            POSES.clear();
            GloveAnimations.observeSoaringPoses(null);
        });
    }

    public static void update(LivingEntity entity, int hands) {
        Blend[] poses = POSES.get(entity);
        if (poses == null) {
            // An entity with no Soaring hands gets no entry until a hand activates.
            if (hands == 0) return;
            poses = new Blend[]{new Blend(0.0F, 0.0F, entity.tickCount),
                    new Blend(0.0F, 0.0F, entity.tickCount)};
            POSES.put(entity, poses);
        }
        for (int index = 0; index < 2; index++) {
            float target = (hands & (1 << index)) == 0 ? 0.0F : 1.0F;
            if (poses[index].target() != target) {
                // Restarting from the current value avoids a jump when the blend reverses midway.
                // For example, a blend toward 1 that started at tick 100 reads 0.5 at tick 102, so
                // the new blend toward 0 starts from 0.5.
                poses[index] = new Blend(poses[index].value(entity.tickCount), target, entity.tickCount);
            }
        }
    }

    private static void tick(Minecraft client) {
        if (client.isPaused()) return;
        Iterator<Map.Entry<LivingEntity, Blend[]>> iterator = POSES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, Blend[]> entry = iterator.next();
            LivingEntity entity = entry.getKey();
            if (entity.isRemoved() || !entity.isAlive() || entity.level() != client.level) {
                iterator.remove();
                continue;
            }
            update(entity, SoaringFootSparks.activeHands(entity));
            Blend[] poses = entry.getValue();
            // An entry stays until both targets are 0 and both values have reached 0, which takes
            // four ticks after the last target drops.
            if (poses[0].target() == 0.0F && poses[1].target() == 0.0F
                    && poses[0].value(entity.tickCount) == 0.0F
                    && poses[1].value(entity.tickCount) == 0.0F) {
                iterator.remove();
            }
        }
    }

    public static float amount(LivingEntity entity, InteractionHand hand, float partialTick) {
        if (!BoxingGloves.isGlove(entity.getItemInHand(hand))) return 0.0F;
        Blend[] poses = POSES.get(entity);
        // Adding partialTick lets the blend move smoothly between ticks. A hand without a glove
        // reads 0 whatever its stored blend is.
        return poses == null ? 0.0F : poses[hand == InteractionHand.MAIN_HAND ? 0 : 1]
                .value(entity.tickCount + partialTick);
    }

    private record Blend(float from, float target, int startTick) {
        float value(float tick) {
            // t runs from 0 to 1 over BLEND_TICKS and is then smoothstepped. For example, 2 ticks
            // in gives t = 0.5 and an eased value of 0.5.
            float t = Math.clamp((tick - startTick) / BLEND_TICKS, 0.0F, 1.0F);
            float eased = t * t * (3.0F - 2.0F * t);
            return from + (target - from) * eased;
        }
    }
}
