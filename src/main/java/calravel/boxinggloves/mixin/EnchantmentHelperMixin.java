/*
 * Redirects Looting lookups to the glove loot context. While GloveLootContext.current() names an
 * attacker, both the level query and the equipment drop chance pass for that entity take Looting
 * from the context rather than from what the entity wears. With no context, or for any other
 * entity, the vanilla behaviour runs unchanged.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import calravel.boxinggloves.combat.GloveLootContext;

@Mixin(EnchantmentHelper.class)
public abstract class EnchantmentHelperMixin {
    @Inject(method = "getEnchantmentLevel",
            at = @At("HEAD"), cancellable = true)
    private static void boxinggloves$correctLootingHand(Holder<Enchantment> enchantment,
                                                         LivingEntity entity,
                                                         CallbackInfoReturnable<Integer> cir) {
        GloveLootContext context = GloveLootContext.current();
        // All three conditions must hold; another entity, or any enchantment other than Looting,
        // falls through to the normal level scan. The entity comparison is by identity.
        if (context != null && context.attacker() == entity && enchantment.is(Enchantments.LOOTING)) {
            cir.setReturnValue(context.looting());
        }
    }

    @Redirect(method = "processEquipmentDropChance",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;runIterationOnEquipment(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/enchantment/EnchantmentHelper$EnchantmentInSlotVisitor;)V",
                    ordinal = 1))
    private static void boxinggloves$correctEquipmentLooting(LivingEntity attacker,
                                                             EnchantmentHelper.EnchantmentInSlotVisitor visitor) {
        GloveLootContext context = GloveLootContext.current();
        // Falls back to the original call, so entities outside a glove loot context keep their own
        // equipment's Looting.
        if (context == null || context.attacker() != attacker) {
            EnchantmentHelper.runIterationOnEquipment(attacker, visitor);
            return;
        }

        // Non-Looting enchantments still come from every equipped item, while Looting is taken
        // only from context.weapon(), treated as the main hand. Looting on the attacker's own
        // gear, including its held item, is ignored. Only the second runIterationOnEquipment call
        // in processEquipmentDropChance is redirected.
        EnchantmentHelper.runIterationOnEquipment(attacker, (enchantment, level, item) -> {
            if (!enchantment.is(Enchantments.LOOTING)) {
                visitor.accept(enchantment, level, item);
            }
        });
        EnchantmentHelper.runIterationOnItem(context.weapon(), EquipmentSlot.MAINHAND, attacker,
                (enchantment, level, item) -> {
                    if (enchantment.is(Enchantments.LOOTING)) {
                        visitor.accept(enchantment, level, item);
                    }
                });
    }
}
