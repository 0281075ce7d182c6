/*
 * Brackets every Entity.move call made on a server player. At the head, SoaringCombat.beginMove
 * builds a Motion from the mover type and the requested delta. At the return, that same Motion
 * goes to endMove, so SoaringCombat can compare state before and after the move. Entities that are
 * not server players skip both steps.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.combat.SoaringCombat;

@Mixin(Entity.class)
public abstract class SoaringMovementMixin {
    /**
     * Carries the Motion from the head injection to the return injection of the same move call,
     * and is null between calls.
     */
    @Unique
    private SoaringCombat.Motion boxinggloves$soaringMotion;

    @Inject(method = "move", at = @At("HEAD"))
    private void boxinggloves$beforeMove(MoverType type, Vec3 delta, CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer player) {
            this.boxinggloves$soaringMotion = SoaringCombat.beginMove(player, type, delta);
        }
    }

    @Inject(method = "move", at = @At("RETURN"))
    private void boxinggloves$afterMove(MoverType type, Vec3 delta, CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer player) {
            SoaringCombat.endMove(player, this.boxinggloves$soaringMotion);
            // Cleared so the next move call cannot hand endMove a Motion left over from an earlier
            // move.
            this.boxinggloves$soaringMotion = null;
        }
    }
}
