/*
 * Static glove logic for mobs that the mixins call into. Spawn equipment rolls a chance, picks the
 * glove type and may enchant it, keeping only enchantments a glove accepts. Pickup comparison
 * ranks main-hand items by the attack damage their attribute modifiers would give this mob. Only
 * for piglins in the fight activity, a per-tick check tests reach and sight to the target and then
 * stops movement and punches. usesGlove gates both inRange and tickPiglin.
 */
package calravel.boxinggloves.mob;

import net.fabricmc.fabric.api.item.v1.EnchantingContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.providers.VanillaEnchantmentProviders;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.combat.GloveCombat;
import calravel.boxinggloves.item.BoxingGloveItem;

public final class MobGloves {
    /**
     * Chance per spawn that an eligible mob gets a glove: 2%.
     */
    public static final float SPAWN_CHANCE = 0.02F;
    /**
     * Share of equipped mobs whose glove is netherite-lined. Combined, 0.02 × 0.10 gives a 0.2%
     * chance per spawn.
     */
    public static final float NETHERITE_FRACTION = 0.10F;

    private MobGloves() {
    }

    /**
     * Only these five mob types take part in any glove logic.
     */
    public static boolean eligible(Mob mob) {
        return mob.is(EntityTypes.ZOMBIE) || mob.is(EntityTypes.DROWNED) || mob.is(EntityTypes.HUSK)
                || mob.is(EntityTypes.PIGLIN) || mob.is(EntityTypes.ZOMBIFIED_PIGLIN);
    }

    public static boolean usesGlove(Mob mob) {
        return eligible(mob) && BoxingGloves.isGlove(mob.getMainHandItem());
    }

    public static boolean trySpawnEquipment(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
                                            EntitySpawnReason reason, RandomSource random) {
        // Short-circuit order means the random source is read only for eligible, non-conversion
        // spawns. nextFloat returns values in [0, 1), so a draw below 0.02 continues.
        if (!eligible(mob) || reason == EntitySpawnReason.CONVERSION || random.nextFloat() >= SPAWN_CHANCE) return false;

        ItemStack glove = new ItemStack(
                random.nextFloat() < NETHERITE_FRACTION
                        ? BoxingGloves.NETHERITE_LINED_BOXING_GLOVE
                        : BoxingGloves.BOXING_GLOVE
        );
        // The enchant chance scales with regional difficulty. For example, a special multiplier of
        // 0.5 gives 0.25 × 0.5 = 12.5%.
        if (random.nextFloat() < 0.25F * difficulty.getSpecialMultiplier()) {
            EnchantmentHelper.enchantItemFromProvider(
                    glove,
                    level.registryAccess(),
                    VanillaEnchantmentProviders.MOB_SPAWN_EQUIPMENT,
                    difficulty,
                    random
            );

            // Drop any enchantments the provider rolled that a glove cannot carry
            BoxingGloveItem boxingGlove = (BoxingGloveItem) glove.getItem();
            // The cast requires both spawnable glove items to be BoxingGloveItem instances, and
            // each rolled enchantment is tested against this exact stack.
            EnchantmentHelper.updateEnchantments(glove, enchantments -> enchantments.removeIf(
                    enchantment -> !boxingGlove.canBeEnchantedWith(glove, enchantment, EnchantingContext.ACCEPTABLE)
            ));
        }

        // Overwrites whatever the main hand held, so a glove replaces any vanilla weapon picked
        // earlier in spawning.
        mob.setItemSlot(EquipmentSlot.MAINHAND, glove);
        return true;
    }

    public static boolean canReplaceWeapon(Mob mob, ItemStack candidate, ItemStack current) {
        // An empty hand is always filled, so no damage comparison is needed.
        if (current.isEmpty()) return true;

        double candidateDamage = attackDamage(mob, candidate);
        double currentDamage = attackDamage(mob, current);
        // A strictly higher computed damage wins. For example, 7.0 beats 5.0, while 5.0 against
        // 5.0 falls through to vanilla's tie-break for equal items.
        if (candidateDamage != currentDamage) return candidateDamage > currentDamage;

        // Vanilla tie-break, reached only when both stacks compute the same attack damage.
        return mob.canReplaceEqualItem(candidate, current);
    }

    private static double attackDamage(Mob mob, ItemStack stack) {
        // Mobs without an attack-damage attribute compare items against a base of 0.
        double base = mob.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? mob.getAttributeBaseValue(Attributes.ATTACK_DAMAGE)
                : 0.0D;
        // Only the stack's ATTRIBUTE_MODIFIERS component counts, and enchantments are not
        // included. A stack without the component computes to the base, so two such items tie.
        return stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY)
                .compute(Attributes.ATTACK_DAMAGE, base, EquipmentSlot.MAINHAND);
    }

    public static boolean inRange(Mob mob, LivingEntity target) {
        // The cheap entity checks run before any geometry or ray cast.
        if (!usesGlove(mob) || !target.isAlive() || !mob.canAttack(target) || !mob.doTeamsAllowDamage(target)
                || !mob.hasLineOfSight(target)) {
            return false;
        }

        // Measure reach to the nearest point on the target's box along the line to its center
        Vec3 eyes = mob.getEyePosition();
        Vec3 center = target.getBoundingBox().getCenter();
        // If the eyes are inside the target's box, the reach distance is zero. Otherwise the
        // segment from eyes to center enters the box, and the center is the fallback when no entry
        // point is found.
        Vec3 reachPoint = target.getBoundingBox().contains(eyes)
                ? eyes
                : target.getBoundingBox().clip(eyes, center).orElse(center);
        double range = GloveCombat.mobRange(mob);
        // Squared distances avoid a square root. For example, a range of 3 rejects any reach point
        // more than 9 squared units away.
        if (eyes.distanceToSqr(reachPoint) > range * range) return false;

        // Only block collision shapes on the path to the reach point count, and fluids are
        // ignored. Any hit blocks the punch.
        return mob.level().clip(new ClipContext(eyes, reachPoint, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob))
                .getType() == HitResult.Type.MISS;
    }

    public static void tickPiglin(Piglin piglin) {
        // Only a glove-wielding piglin with AI enabled whose brain is in the fight activity gets
        // past this check.
        if (!usesGlove(piglin) || piglin.isNoAi() || !piglin.getBrain().isActive(Activity.FIGHT)) return;

        LivingEntity target = piglin.getTarget();
        if (target == null || !inRange(piglin, target)) return;

        piglin.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Erasing the walk target and stopping navigation keeps the piglin standing in reach
        // rather than pathing on toward its target.
        piglin.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        piglin.getNavigation().stop();
        // The punch comes last, after the piglin has been turned toward the target and halted.
        GloveCombat.punchMob(piglin, target);
    }
}
