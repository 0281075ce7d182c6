/*
 * After Zombie.finalizeSpawn returns, may equip a boxing glove in the main hand through
 * MobGloves.trySpawnEquipment. The roll happens at most once per instance. The mob type, the spawn
 * reason and the random rolls are all checked inside trySpawnEquipment, which uses the level's
 * random source.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.mob.MobGloves;

@Mixin(Zombie.class)
public abstract class ZombieGlovesMixin {
    /**
     * Guard that keeps repeated finalizeSpawn calls on one zombie from rolling for equipment
     * again.
     */
    @Unique
    private boolean boxinggloves$rolledSpawnEquipment;

    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void boxinggloves$spawnEquipment(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                             SpawnGroupData spawnGroupData, CallbackInfoReturnable<SpawnGroupData> cir) {
        // Returns before any random draw, so a second call leaves the random source untouched.
        if (this.boxinggloves$rolledSpawnEquipment) return;
        this.boxinggloves$rolledSpawnEquipment = true;
        MobGloves.trySpawnEquipment((Zombie) (Object) this, level, difficulty, reason, level.getRandom());
    }
}
