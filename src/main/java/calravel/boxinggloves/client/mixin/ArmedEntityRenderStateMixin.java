/*
 * Adds punch and soaring-pose fields to the armed-entity render state and fills them at the end of
 * vanilla extraction, using the punch animations from BoxingGlovesClient. The model mixins later
 * read these fields through GloveSwingRenderState. Hand sets are bit masks, with 1 for the main
 * hand and 2 for the off hand. The mixin also replaces the vanilla swing description with the
 * punch's timing.
 */
package calravel.boxinggloves.client.mixin;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.SwingAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.client.BoxingGlovesClient;
import calravel.boxinggloves.client.GloveSwingRenderState;
import calravel.boxinggloves.client.SoaringPoses;

/**
 * Extracts punch animation data onto entity rendering state.
 */
@Mixin(ArmedEntityRenderState.class)
public abstract class ArmedEntityRenderStateMixin implements GloveSwingRenderState {

    /**
     * Mask of the hands punching this frame; 3 means both.
     */
    @Unique
    private int boxinggloves$hands;
    @Unique
    private float boxinggloves$mainProgress;
    @Unique
    private float boxinggloves$offProgress;
    @Unique
    private int boxinggloves$risingHands;
    @Unique
    private int boxinggloves$vulcanHands;
    @Unique
    private float boxinggloves$mainSoaring;
    @Unique
    private float boxinggloves$offSoaring;

    @Override
    public int boxinggloves$hands() {
        return boxinggloves$hands;
    }

    @Override
    public float boxinggloves$progress() {
        // When both hands punch, the main-hand progress is reported.
        return (boxinggloves$hands & 1) != 0 ? boxinggloves$mainProgress : boxinggloves$offProgress;
    }

    @Override
    public float boxinggloves$progress(int logicalHandBit) {
        // MAIN_HAND.ordinal() + 1 is 1, so bit 1 selects the main hand and any other value selects
        // the off hand.
        return logicalHandBit == InteractionHand.MAIN_HAND.ordinal() + 1 ? boxinggloves$mainProgress : boxinggloves$offProgress;
    }

    @Override
    public int boxinggloves$risingHands() {
        return boxinggloves$risingHands;
    }

    @Override
    public int boxinggloves$vulcanHands() {
        return boxinggloves$vulcanHands;
    }

    @Override
    public float boxinggloves$soaring(int logicalHandBit) {
        return logicalHandBit == InteractionHand.MAIN_HAND.ordinal() + 1 ? boxinggloves$mainSoaring : boxinggloves$offSoaring;
    }

    @Override
    public void boxinggloves$setSoaring(float mainBlend, float offBlend) {
        boxinggloves$mainSoaring = mainBlend;
        boxinggloves$offSoaring = offBlend;
    }

    @Override
    public void boxinggloves$setSwing(int hands, float mainProgress, float offProgress,
                                      int risingHands, int vulcanHands) {
        boxinggloves$hands = hands;
        boxinggloves$mainProgress = mainProgress;
        boxinggloves$offProgress = offProgress;
        // Rising hands are limited to hands that swing. Vulcan hands also drop any rising hand, so
        // no hand is both. For example, hands 3, rising 1 and vulcan 3 store rising 1 and vulcan
        // 2.
        boxinggloves$risingHands = risingHands & hands;
        boxinggloves$vulcanHands = vulcanHands & hands & ~risingHands;
    }

    @Inject(method = "extractArmedEntityRenderState", at = @At("TAIL"))
    private static void boxinggloves$extractPunch(LivingEntity entity, ArmedEntityRenderState state,
                                                  ItemModelResolver resolver, float partialTick, CallbackInfo ci) {
        // A null result means the entity has no punch in progress.
        BoxingGlovesClient.PunchAnimation swing = BoxingGlovesClient.animation(entity, partialTick);

        GloveSwingRenderState gloveState = (GloveSwingRenderState) state;
        int punching = swing == null ? 0 : swing.hands();
        // A hand that is punching gets a soaring blend of 0, so the soaring pose applies only to
        // hands that are not punching.
        gloveState.boxinggloves$setSoaring(
                (punching & 1) == 0
                        ? SoaringPoses.amount(entity, InteractionHand.MAIN_HAND, partialTick) : 0.0F,
                (punching & 2) == 0
                        ? SoaringPoses.amount(entity, InteractionHand.OFF_HAND, partialTick) : 0.0F);
        // All swing fields are cleared so that values from an earlier extraction do not stay on
        // this state object.
        if (swing == null) {
            gloveState.boxinggloves$setSwing(0, 0.0F, 0.0F, 0, 0);
            return;
        }
        BoxingGlovesClient.PunchAnimation main = BoxingGlovesClient.animation(
                entity, InteractionHand.MAIN_HAND, partialTick);
        BoxingGlovesClient.PunchAnimation off = BoxingGlovesClient.animation(
                entity, InteractionHand.OFF_HAND, partialTick);
        float mainProgress = main == null ? 0.0F : main.progress(entity, partialTick);
        float offProgress = off == null ? 0.0F : off.progress(entity, partialTick);
        gloveState.boxinggloves$setSwing(swing.hands(), mainProgress, offProgress,
                swing.risingHands(), swing.vulcanHands());

        // The vanilla swing hand is the main hand whenever bit 1 is set, otherwise the off hand.
        InteractionHand hand = (swing.hands() & 1) != 0
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // Timing comes from the main-hand animation when one exists, otherwise from the off hand.
        BoxingGlovesClient.PunchAnimation primary = main != null ? main : off;
        // A WHACK swing with the punch's duration replaces the vanilla swing, so vanilla
        // single-hand attack posing follows the punch's timing.
        state.currentSwing = new LivingEntity.SwingDescription(
                hand, new SwingAnimation(SwingAnimationType.WHACK, primary.durationTicks()),
                primary.durationTicks());
        state.swingAnimation = primary.progress(entity, partialTick);
    }
}
