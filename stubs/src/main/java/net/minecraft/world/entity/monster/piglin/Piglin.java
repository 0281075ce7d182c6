// Stand-in for Minecraft: a piglin with a brain: it fights its attack target and admires gold before equipping it.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.MeleeAttack;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Piglin extends Monster {
    private static final int ADMIRE_TICKS = 119;
    private final Brain<Piglin> brain = new Brain<>();

    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(5.0);
    }

    public Brain<Piglin> getBrain() {
        return brain;
    }

    @Override
    public LivingEntity getTarget() {
        return brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
    }

    @Override
    public void setTarget(LivingEntity target) {
        brain.setMemory(MemoryModuleType.ATTACK_TARGET, target);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                        SpawnGroupData spawnGroupData) {
        // The weapon is always a golden sword here; Minecraft picks a crossbow or a golden sword
        // at random.
        if (reason != EntitySpawnReason.STRUCTURE) setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
        return super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
    }

    /** The brain: picks FIGHT or IDLE, melee-attacks in FIGHT, and equips an admired item when admiring ends. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        LivingEntity target = getTarget();
        if (target != null && !target.isAlive()) brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        boolean admiring = brain.tickCountdown(MemoryModuleType.ADMIRING_ITEM);
        brain.setActiveActivity(brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET) ? Activity.FIGHT
                : admiring ? Activity.ADMIRE_ITEM : Activity.IDLE);
        if (brain.isActive(Activity.FIGHT)) {
            target = getTarget();
            if (!MeleeAttack.isHoldingUsableNonMeleeWeapon(this) && isWithinMeleeAttackRange(target)
                    && hasLineOfSight(target) && brain.tickCountdown(MemoryModuleType.ATTACK_COOLING_DOWN) == false) {
                brain.setCountdown(MemoryModuleType.ATTACK_COOLING_DOWN, 20);
                doHurtTarget(level, target);
            } else if (!isWithinMeleeAttackRange(target)) {
                getNavigation().moveTo(target, 1.0);
            }
        }
        // There is no bartering here: an admired gold ingot is equipped or dropped, where
        // Minecraft's piglin trades it for barter loot.
        if (!admiring && !getOffhandItem().isEmpty() && !brain.hasMemoryValue(MemoryModuleType.ADMIRING_ITEM)) {
            ItemStack admired = getOffhandItem();
            setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            ItemStack equipped = equipItemIfPossible(level, admired);
            if (equipped.isEmpty()) this.spawnAtLocation(level, admired);
        }
    }

    /** Gold is held in the off hand and admired first; anything else is equipped at once. */
    @Override
    protected void pickUpItem(ServerLevel level, ItemEntity entity) {
        ItemStack stack = entity.getItem();
        // Only these two count as gold here; Minecraft admires any item in its piglin-loved tag.
        if (stack.is(Items.GOLDEN_SWORD) || stack.is(Items.GOLD_INGOT)) {
            setItemSlot(EquipmentSlot.OFFHAND, stack.split(1));
            brain.setCountdown(MemoryModuleType.ADMIRING_ITEM, ADMIRE_TICKS);
            if (stack.isEmpty()) entity.discard();
            return;
        }
        super.pickUpItem(level, entity);
    }

    @Override
    protected boolean canReplaceCurrentItem(ItemStack candidate, ItemStack current, EquipmentSlot slot) {
        // A crossbow, the piglin's preferred weapon, wins over anything else.
        if (candidate.is(Items.CROSSBOW) != current.is(Items.CROSSBOW)) return candidate.is(Items.CROSSBOW);
        return super.canReplaceCurrentItem(candidate, current, slot);
    }
}
