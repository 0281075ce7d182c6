/*
 * Multiplies fall-flying velocity by SoaringCombat.speedFactor while vanilla elytra physics keeps
 * working on unboosted motion. Each updateFallFlyingMovement call first divides the incoming
 * motion by the factor stored on the previous tick. Vanilla then computes its result, which is
 * multiplied by a freshly read factor that is stored for the next tick. travel resets the stored
 * factor to 1 whenever the entity is not fall-flying, so a new flight never divides by a stale
 * boost.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.combat.SoaringCombat;

@Mixin(LivingEntity.class)
public abstract class SoaringFlightMixin {
    /**
     * Starts at 1.0, so the first flying tick divides by 1 and leaves the input unchanged.
     */
    @Unique
    private double boxinggloves$previousSoaringFactor = 1.0;

    @Inject(method = "travel", at = @At("HEAD"))
    private void boxinggloves$resetFlightFactor(Vec3 input, CallbackInfo ci) {
        if (!((LivingEntity) (Object) this).isFallFlying()) this.boxinggloves$previousSoaringFactor = 1.0;
    }

    // Undo last tick's boost so vanilla flight physics sees unscaled motion
    @ModifyVariable(method = "updateFallFlyingMovement", at = @At("HEAD"), argsOnly = true)
    private Vec3 boxinggloves$vanillaFlightInput(Vec3 motion) {
        // Example: if last tick's factor was 1.25 and vanilla output 0.8, the entity left with
        // 1.0. Dividing by 1.25 hands 0.8 back to vanilla.
        return motion.scale(1.0 / this.boxinggloves$previousSoaringFactor);
    }

    @Inject(method = "updateFallFlyingMovement", at = @At("RETURN"), cancellable = true)
    private void boxinggloves$boostFlightOutput(Vec3 motion, CallbackInfoReturnable<Vec3> cir) {
        // The factor is stored before scaling so that next tick's division uses exactly the value
        // applied here.
        this.boxinggloves$previousSoaringFactor = SoaringCombat.speedFactor((LivingEntity) (Object) this);
        cir.setReturnValue(cir.getReturnValue().scale(this.boxinggloves$previousSoaringFactor));
    }
}
