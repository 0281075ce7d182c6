/*
 * Adds boxing-glove behaviour to piglins by handing three vanilla hooks to MobGloves. When
 * finalizeSpawn returns, a one-time roll may put a glove in the main hand. At the end of every
 * customServerAiStep, tickPiglin decides whether to punch the current target. When the piglin
 * weighs a main-hand pickup and either stack is a glove, canReplaceWeapon decides the outcome
 * instead of vanilla. The spawn flag is the only state the mixin adds, and it belongs to each
 * piglin instance.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.mob.MobGloves;

@Mixin(Piglin.class)
public abstract class PiglinGlovesMixin {
    /**
     * Per-instance guard that makes the spawn-equipment roll happen at most once, even if
     * finalizeSpawn runs again on the same piglin.
     */
    @Unique
    private boolean boxinggloves$rolledSpawnEquipment;

    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void boxinggloves$spawnEquipment(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                             SpawnGroupData spawnGroupData, CallbackInfoReturnable<SpawnGroupData> cir) {
        // The flag is set before the roll, so a failed roll also counts and is never retried.
        if (this.boxinggloves$rolledSpawnEquipment) return;
        this.boxinggloves$rolledSpawnEquipment = true;
        // The level's own random source drives every roll inside trySpawnEquipment.
        MobGloves.trySpawnEquipment((Piglin) (Object) this, level, difficulty, reason, level.getRandom());
    }

    @Inject(method = "customServerAiStep", at = @At("TAIL"))
    private void boxinggloves$fightWithGlove(ServerLevel level, CallbackInfo ci) {
        // Runs after the vanilla AI step, so the glove logic acts on the brain state and target
        // that this tick just settled.
        MobGloves.tickPiglin((Piglin) (Object) this);
    }

    /**
     * Cancellable at HEAD: setting a return value skips vanilla's comparison. Vanilla decides when
     * the slot is not the main hand or when neither stack is a glove.
     */
    @Inject(method = "canReplaceCurrentItem(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/EquipmentSlot;)Z", at = @At("HEAD"), cancellable = true)
    private void boxinggloves$compareGlove(ItemStack candidate, ItemStack current, EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        Piglin self = (Piglin) (Object) this;
        if (slot == EquipmentSlot.MAINHAND && MobGloves.eligible(self) && (BoxingGloves.isGlove(candidate) || BoxingGloves.isGlove(current))) {
            cir.setReturnValue(MobGloves.canReplaceWeapon(self, candidate, current));
        }
    }
}
