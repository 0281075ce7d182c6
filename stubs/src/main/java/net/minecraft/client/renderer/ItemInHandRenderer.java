// Stand-in for Minecraft: first-person hands: each held item is placed beside its arm and submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final ItemModelResolver itemModelResolver;

    public ItemInHandRenderer(ItemModelResolver itemModelResolver) {
        this.itemModelResolver = itemModelResolver;
    }

    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
                                     LocalPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty()) {
                // Swing and equip progress are always 0 in this stub, and an empty hand draws
                // nothing, whereas the real renderer animates both and can draw the bare arm.
                renderArmWithItem(player, partialTick, player.getXRot(), hand, 0.0F, stack, 0.0F, poseStack, collector, light);
            }
        }
    }

    private void renderArmWithItem(AbstractClientPlayer player, float frameInterp, float xRot, InteractionHand hand,
                                   float attackValue, ItemStack itemStack, float inverseArmHeight, PoseStack poseStack,
                                   SubmitNodeCollector collector, int light) {
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        poseStack.pushPose();
        // Only the arm offset is applied in this stub, whereas the real method also adds the swing
        // and view bobbing transforms.
        applyItemArmTransform(poseStack, arm, inverseArmHeight);
        renderItem(player, itemStack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, collector, light);
        poseStack.popPose();
    }

    private void applyItemArmTransform(PoseStack poseStack, HumanoidArm arm, float inverseArmHeight) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(side * 0.56F, -0.52F + inverseArmHeight * -0.6F, -0.72F);
    }

    private void renderItem(AbstractClientPlayer player, ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                            SubmitNodeCollector collector, int light) {
        collector.submitItem(stack, context, poseStack, light,
                itemModelResolver.resolve(stack, context, (ClientLevel) player.level(), player));
    }
}
