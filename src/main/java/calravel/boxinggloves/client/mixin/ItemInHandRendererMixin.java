/*
 * Adds the glove poses to first-person hand rendering. Just before renderArmWithItem draws the
 * item, it asks BoxingGlovesClient for this hand's punch animation at the frame's partial tick. A
 * swing with rising hands turns the pose stack into the uppercut. With no swing at all,
 * SoaringPoses may supply a soaring amount instead. Both transforms go through GloveAnimations and
 * change only the pose stack that renderItem then uses.
 */
package calravel.boxinggloves.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.client.BoxingGlovesClient;
import calravel.boxinggloves.client.GloveAnimations;
import calravel.boxinggloves.client.SoaringPoses;

/**
 * First-person uppercut and soaring poses of the held glove, applied after the arm transform.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem"))
    private void boxinggloves$glovePose(AbstractClientPlayer player, float frameInterp, float xRot, InteractionHand hand,
                                        float attackValue, ItemStack itemStack, float inverseArmHeight, PoseStack poseStack,
                                        SubmitNodeCollector collector, int light, CallbackInfo ci) {
        // Left is true for the main hand of a left-handed player or the off hand of a right-handed
        // one; for example MAIN_HAND with a RIGHT main arm gives true == false, so false.
        boolean left = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.LEFT);
        BoxingGlovesClient.PunchAnimation swing = BoxingGlovesClient.animation(player, hand, frameInterp);
        if (swing != null && swing.risingHands() != 0) GloveAnimations.firstPersonUppercut(poseStack, left, swing.progress(player, frameInterp));
        // As in third person, a punching hand never also takes the soaring pose.
        float soaring = swing == null ? SoaringPoses.amount(player, hand, frameInterp) : 0.0F;
        if (soaring > 0.0F) GloveAnimations.firstPersonSoaring(poseStack, left, soaring);
    }
}
