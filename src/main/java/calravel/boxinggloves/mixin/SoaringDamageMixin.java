/*
 * Replaces the damage amount passed to ServerPlayer.hurtServer, before the method body uses it,
 * with whatever SoaringCombat.reduceImpactDamage returns for this player and damage source.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import calravel.boxinggloves.combat.SoaringCombat;

@Mixin(ServerPlayer.class)
public abstract class SoaringDamageMixin {
    /**
     * argsOnly targets the single float parameter. The trailing handler parameters mirror the
     * method's own arguments, so the last one repeats the original amount and goes unused.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
    private float boxinggloves$protectImpact(float amount, ServerLevel level, DamageSource source, float ignored) {
        return SoaringCombat.reduceImpactDamage((ServerPlayer) (Object) this, source, amount);
    }
}
