// Stand-in for Minecraft: reads enchantments off stacks and equipment and applies their effects.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.providers.EnchantmentProvider;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The highest level of the enchantment on what the entity holds or wears in the enchantment's slots. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int best = 0;
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            if (enchantment.value().matchingSlot(slot)) best = Math.max(best, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        }
        return best;
    }

    public static void runIterationOnItem(ItemStack stack, EquipmentSlot slot, LivingEntity owner,
                                          EnchantmentInSlotVisitor visitor) {
        if (stack.isEmpty()) return;
        EnchantedItemInUse item = new EnchantedItemInUse(stack, slot, owner);
        for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
            if (entry.getKey().value().matchingSlot(slot)) visitor.accept(entry.getKey(), entry.getValue(), item);
        }
    }

    public static void runIterationOnEquipment(LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) runIterationOnItem(entity.getItemBySlot(slot), slot, entity, visitor);
    }

    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity victim, DamageSource source, float damage) {
        float[] result = {damage};
        runIterationOnItem(weapon, EquipmentSlot.MAINHAND, null,
                (enchantment, enchantLevel, item) -> result[0] = enchantment.value().modifyDamage(enchantLevel, victim, result[0]));
        return result[0];
    }

    public static float modifyKnockback(ServerLevel level, ItemStack weapon, Entity victim, DamageSource source, float knockback) {
        float[] result = {knockback};
        runIterationOnItem(weapon, EquipmentSlot.MAINHAND, null,
                (enchantment, enchantLevel, item) -> result[0] = enchantment.value().modifyKnockback(enchantLevel, result[0]));
        return result[0];
    }

    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity victim, DamageSource source, ItemStack weapon) {
        // Only the weapon's effects run here; Minecraft also runs the post-attack effects of the
        // victim's worn gear, such as thorns, for the victim.
        if (weapon != null && source.getEntity() instanceof LivingEntity attacker) {
            runIterationOnItem(weapon, EquipmentSlot.MAINHAND, attacker, (enchantment, enchantLevel, item) ->
                    enchantment.value().doPostAttack(level, enchantLevel, item, EnchantmentTarget.ATTACKER, victim, source));
        }
    }

    /** The victim's gear first, then the attacker's, may change the chance that the victim drops its gear. */
    public static float processEquipmentDropChance(ServerLevel level, LivingEntity victim, DamageSource source, float chance) {
        float[] result = {chance};
        runIterationOnEquipment(victim, (enchantment, enchantLevel, item) ->
                result[0] = enchantment.value().modifyEquipmentDropChance(EnchantmentTarget.VICTIM, enchantLevel, result[0]));
        if (source.getEntity() instanceof LivingEntity attacker) {
            runIterationOnEquipment(attacker, (enchantment, enchantLevel, item) ->
                    result[0] = enchantment.value().modifyEquipmentDropChance(EnchantmentTarget.ATTACKER, enchantLevel, result[0]));
        }
        return result[0];
    }

    /** Mob gear: one random enchantment that fits the item, at a random level. */
    public static void enchantItemFromProvider(ItemStack stack, RegistryAccess registries,
                                               ResourceKey<EnchantmentProvider> provider, DifficultyInstance difficulty,
                                               RandomSource random) {
        // The provider and difficulty are not read: one enchantment is drawn with equal odds from
        // every registered one that fits, at a level from 1 to its max, whereas Minecraft's
        // provider chooses by a difficulty-scaled enchanting cost, weighs each enchantment by its
        // weight and may add more than one.
        List<Holder.Reference<Enchantment>> fitting = registries.lookupOrThrow(Registries.ENCHANTMENT).listElements()
                .filter(enchantment -> enchantment.value().isSupportedItem(stack)).toList();
        if (fitting.isEmpty()) return;
        Holder.Reference<Enchantment> chosen = fitting.get(random.nextInt(fitting.size()));
        stack.enchant(chosen, 1 + random.nextInt(chosen.value().getMaxLevel()));
    }

    public static void updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> update) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getEnchantments());
        update.accept(mutable);
        stack.set(net.minecraft.core.component.DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    public interface EnchantmentInSlotVisitor {
        void accept(Holder<Enchantment> enchantment, int level, EnchantedItemInUse item);
    }
}
