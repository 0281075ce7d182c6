/*
 * Changes MeleeAttackGoal for glove-using mobs. Pursuit continues on fewer conditions, and the
 * attack step is replaced by a range check followed by GloveCombat.punchMob. Mobs without gloves,
 * and glove users with no target in canContinueToUse, keep the goal's own logic.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.combat.GloveCombat;
import calravel.boxinggloves.mob.MobGloves;

@Mixin(MeleeAttackGoal.class)
public abstract class GloveMeleeGoalMixin {
    @Shadow @Final protected PathfinderMob mob;

    @Inject(method = "canContinueToUse", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$keepPursuingGloveTarget(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity target = mob.getTarget();
        if (target == null || !MobGloves.usesGlove(mob)) {
            return;
        }
        // For glove users the goal stays active while the target is alive, inside the mob's home
        // area, attackable and not shielded by team rules. No path or sight check is applied here.
        cir.setReturnValue(target.isAlive()
                && mob.isWithinHome(target.blockPosition())
                && mob.canAttack(target)
                && mob.doTeamsAllowDamage(target));
    }

    @Inject(method = "checkAndPerformAttack", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$gloveCooldown(LivingEntity target, CallbackInfo ci) {
        if (!MobGloves.usesGlove(mob)) {
            return;
        }
        if (MobGloves.inRange(mob, target)) {
            // Navigation stops before the punch, so the mob holds its position once in range.
            mob.getNavigation().stop();
            GloveCombat.punchMob(mob, target);
        }
        // Cancelled even when out of range, so the vanilla attack never runs for glove users.
        ci.cancel();
    }
}
