/*
 * Makes the brain-driven MeleeAttack behaviour report every mob that MobGloves.usesGlove accepts
 * as holding a usable non-melee weapon; all other mobs get the vanilla answer.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.MeleeAttack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.mob.MobGloves;

@Mixin(MeleeAttack.class)
public abstract class GloveBrainMeleeMixin {
    @Inject(method = "isHoldingUsableNonMeleeWeapon", at = @At("HEAD"), cancellable = true)
    private static void boxinggloves$useDedicatedGloveAttack(Mob mob, CallbackInfoReturnable<Boolean> cir) {
        if (MobGloves.usesGlove(mob)) {
            cir.setReturnValue(true);
        }
    }
}
