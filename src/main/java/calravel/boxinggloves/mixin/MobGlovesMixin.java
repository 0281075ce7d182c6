/*
 * Hands three Mob decisions to the glove code when MobGloves applies. Melee reach uses
 * MobGloves.inRange, the attack itself goes through GloveCombat.punchMob, and main-hand equipment
 * comparisons involving a glove use MobGloves.canReplaceWeapon. Together with GloveMeleeGoalMixin,
 * this sends both goal-driven and direct attacks through the same range check and punch.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.combat.GloveCombat;
import calravel.boxinggloves.mob.MobGloves;

@Mixin(Mob.class)
public abstract class MobGlovesMixin {
    @Inject(method = "isWithinMeleeAttackRange", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$range(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        Mob mob = (Mob) (Object) this;
        if (MobGloves.usesGlove(mob)) {
            cir.setReturnValue(MobGloves.inRange(mob, target));
        }
    }

    @Inject(method = "doHurtTarget", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$replaceVanillaAttack(ServerLevel level, Entity target,
                                                   CallbackInfoReturnable<Boolean> cir) {
        Mob mob = (Mob) (Object) this;
        if (MobGloves.usesGlove(mob)) {
            // A non-living target gets false without any punch; otherwise the result is whatever
            // punchMob returns.
            cir.setReturnValue(target instanceof LivingEntity living && GloveCombat.punchMob(mob, living));
        }
    }

    @Inject(method = "canReplaceCurrentItem", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$compareGlove(ItemStack candidate, ItemStack current, EquipmentSlot slot,
                                           CallbackInfoReturnable<Boolean> cir) {
        Mob mob = (Mob) (Object) this;
        // Falls back to vanilla for other slots, for ineligible mobs, or when neither stack is a
        // glove. For example, a sword offered against a held glove is decided by canReplaceWeapon,
        // but boots never are.
        if (slot != EquipmentSlot.MAINHAND
                || !MobGloves.eligible(mob)
                || !(BoxingGloves.isGlove(candidate) || BoxingGloves.isGlove(current))) {
            return;
        }
        cir.setReturnValue(MobGloves.canReplaceWeapon(mob, candidate, current));
    }
}
