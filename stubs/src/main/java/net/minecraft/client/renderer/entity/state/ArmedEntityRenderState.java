// Stand-in for Minecraft: a living entity's render state with its arms and its current swing.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.SwingAnimation;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public LivingEntity.SwingDescription currentSwing;
    public float swingAnimation;

    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
                                                     ItemModelResolver resolver, float partialTick) {
        state.entityId = entity.getId();
        state.mainArm = entity.getMainArm();
        state.xRot = entity.getXRot();
        state.yRot = entity.getYRot();
        // Fixed at six ticks in this stub, whereas the real duration depends on the held item and
        // on Haste or Mining Fatigue.
        int duration = 6;
        float progress = entity.swingingArm == null ? 0.0F : (entity.swingTime + partialTick) / duration;
        state.currentSwing = entity.swingingArm == null || progress >= 1.0F ? null
                : new LivingEntity.SwingDescription(entity.swingingArm, new SwingAnimation(SwingAnimationType.WHACK, duration), duration);
        state.swingAnimation = state.currentSwing == null ? 0.0F : progress;
    }
}
