package calravel.boxinggloves.client.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.client.BoxingGlovesClient;

/**
 * Joins the key handling to the glove punches: the attack key punches with a main-hand glove and
 * the use key with an off-hand glove, instead of vanilla's attack and use.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    /**
     * Runs before vanilla drains the attack key, so captureInput sees its clicks. A held use key
     * requests the off hand on every tick, not only on vanilla's use repeat.
     */
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void boxinggloves$captureInput(CallbackInfo ci) {
        Minecraft client = (Minecraft) (Object) this;
        BoxingGlovesClient.captureInput(client);
        if (client.options.keyUse.isDown()) BoxingGlovesClient.queueOffhandPunch(client);
    }

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$skipVanillaAttack(CallbackInfoReturnable<Boolean> cir) {
        if (BoxingGlovesClient.capturesMainHand((Minecraft) (Object) this)) cir.setReturnValue(false);
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$offhandPunch(CallbackInfo ci) {
        Minecraft client = (Minecraft) (Object) this;
        if (BoxingGlovesClient.capturesOffHand(client)) {
            BoxingGlovesClient.queueOffhandPunch(client);
            ci.cancel();
        }
    }
}
