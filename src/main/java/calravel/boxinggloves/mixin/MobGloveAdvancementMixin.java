/*
 * Tracks which player handed a mob the item it equips, so glove advancements can be credited.
 * While aiStep runs a pickup, the thrower is kept in weaponOfferer. A piglin's offhand item taken
 * this way is remembered with its offerer until it leaves the offhand or is equipped.
 * equipItemIfPossible then resolves the offerer, records a glove dropped to make room and reports
 * both to MobGloveAdvancements; death drops are reported separately. Each wrapper saves and
 * restores its field in finally, so nested calls don't leak state.
 */
package calravel.boxinggloves.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.advancement.MobGloveAdvancements;

@Mixin(Mob.class)
public abstract class MobGloveAdvancementMixin {
    /**
     * Set only for the length of one pickUpItem call, and null when the item had no player owner.
     */
    @Unique private ServerPlayer boxinggloves$weaponOfferer;
    /**
     * Holds the glove entity dropped during the current equipItemIfPossible call, or null if that
     * call dropped none.
     */
    @Unique private ItemEntity boxinggloves$replacementGloveDrop;
    /**
     * Compared with the offhand stack by identity, not by contents.
     */
    @Unique private ItemStack boxinggloves$admiredWeapon;
    @Unique private ServerPlayer boxinggloves$admiredWeaponOfferer;

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void boxinggloves$forgetReplacedAdmiredWeapon(CallbackInfo ci) {
        // Once the offhand holds a different stack instance, the remembered weapon and offerer are
        // forgotten, so a later equip of an identical-looking stack gets no offerer.
        if (boxinggloves$admiredWeapon != null
                && ((Mob) (Object) this).getOffhandItem() != boxinggloves$admiredWeapon) {
            boxinggloves$admiredWeapon = null;
            boxinggloves$admiredWeaponOfferer = null;
        }
    }

    @WrapOperation(method = "aiStep",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/Mob;pickUpItem(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/item/ItemEntity;)V"))
    private void boxinggloves$attributeRealPickup(Mob self, ServerLevel level, ItemEntity item,
                                                   Operation<Void> original) {
        ServerPlayer previous = boxinggloves$weaponOfferer;
        ItemStack previousOffhand = self.getOffhandItem();
        boxinggloves$weaponOfferer = item.getOwner() instanceof ServerPlayer player ? player : null;
        try {
            original.call(self, level, item);
        } finally {
            // A piglin whose offhand stack changed during this pickup keeps the new stack and its
            // thrower, because equipping it can happen in a later call, after weaponOfferer has
            // been restored. A pickup with no player owner, or one that emptied the offhand,
            // clears the memory instead.
            if (self instanceof Piglin && self.getOffhandItem() != previousOffhand) {
                boolean remember = boxinggloves$weaponOfferer != null && !self.getOffhandItem().isEmpty();
                boxinggloves$admiredWeapon = remember ? self.getOffhandItem() : null;
                boxinggloves$admiredWeaponOfferer = remember ? boxinggloves$weaponOfferer : null;
            }
            boxinggloves$weaponOfferer = previous;
        }
    }

    @WrapMethod(method = "equipItemIfPossible")
    private ItemStack boxinggloves$awardOnlySuccessfulReplacement(ServerLevel level, ItemStack equipment,
                                                                   Operation<ItemStack> original) {
        ItemEntity previousDrop = boxinggloves$replacementGloveDrop;
        // During a pickup the current thrower wins. Otherwise the offerer comes from the admired
        // piglin weapon, and only when this exact stack is the one being equipped.
        boolean admired = equipment == boxinggloves$admiredWeapon;
        ServerPlayer offerer = boxinggloves$weaponOfferer != null ? boxinggloves$weaponOfferer
                : admired ? boxinggloves$admiredWeaponOfferer : null;
        // Cleared first, so only a drop made by this call is reported.
        boxinggloves$replacementGloveDrop = null;
        try {
            ItemStack replaced = original.call(level, equipment);
            // Reported only for a non-empty result. The drop passed on may be null when no
            // qualifying glove was spawned.
            if (!replaced.isEmpty()) {
                MobGloveAdvancements.peacefulDrop(offerer, level, boxinggloves$replacementGloveDrop);
            }
            return replaced;
        } finally {
            boxinggloves$replacementGloveDrop = previousDrop;
            // The admired weapon is used once: it is cleared after this attempt whether or not
            // equipping succeeded.
            if (admired) {
                boxinggloves$admiredWeapon = null;
                boxinggloves$admiredWeaponOfferer = null;
            }
        }
    }

    @WrapOperation(method = "equipItemIfPossible",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/Mob;spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/entity/item/ItemEntity;"))
    private ItemEntity boxinggloves$observeReplacementDrop(Mob self, ServerLevel level, ItemStack stack,
                                                            Operation<ItemEntity> original) {
        ItemEntity dropped = original.call(self, level, stack);
        // Only drops that spawnedGlove accepts are recorded for the enclosing equipItemIfPossible
        // wrapper.
        if (MobGloveAdvancements.spawnedGlove(level, dropped)) {
            boxinggloves$replacementGloveDrop = dropped;
        }
        return dropped;
    }

    @WrapOperation(method = "dropCustomDeathLoot",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/world/entity/Mob;spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/entity/item/ItemEntity;"))
    private ItemEntity boxinggloves$observeDeathDrop(Mob self, ServerLevel level, ItemStack stack,
                                                      Operation<ItemEntity> original,
                                                      @Local(argsOnly = true) DamageSource source) {
        ItemEntity dropped = original.call(self, level, stack);
        // Every death-loot drop is passed on with the damage source, read from the method's
        // arguments. The entity returned to vanilla is unchanged.
        MobGloveAdvancements.deathDrop(self, level, source, dropped);
        return dropped;
    }
}
