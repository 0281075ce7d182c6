// Stand-in for Minecraft: a mob with AI goals, a target, navigation, equipment pickup and equipment drops.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A reduced Mob: it equips only the main hand, compares items by attack damage alone, and attacks
 * with bare attribute damage.
 */
public abstract class Mob extends LivingEntity {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    public final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean noAi;
    private boolean canPickUpLoot;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isWithinHome(BlockPos pos) {
        // Always true; Minecraft checks the mob's home restriction.
        return true;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                        SpawnGroupData spawnGroupData) {
        // Returns the data unchanged, skipping Minecraft's spawn setup such as the random
        // left-handed roll.
        return spawnGroupData;
    }

    // AI

    @Override
    public void aiStep() {
        if (level instanceof ServerLevel server && !noAi) {
            goalSelector.tick();
            navigation.tick();
            customServerAiStep(server);
        }
        super.aiStep();
        // Pickup here ignores the mobGriefing game rule that Minecraft checks.
        if (level instanceof ServerLevel server && canPickUpLoot() && isAlive()) {
            for (ItemEntity item : server.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0),
                    item -> !item.isRemoved() && !item.getItem().isEmpty() && !item.hasPickUpDelay())) {
                pickUpItem(server, item);
            }
        }
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getBoundingBox().inflate(0.8, 0, 0.8).intersects(target.getBoundingBox());
    }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Only the attribute damage is dealt; no enchantment bonus, knockback or fire aspect is
        // applied as in Minecraft.
        return target.hurtServer(level, damageSources().mobAttack(this), damage);
    }

    // Equipment

    protected void pickUpItem(ServerLevel level, ItemEntity entity) {
        ItemStack stack = entity.getItem();
        ItemStack equipped = equipItemIfPossible(level, stack.copy());
        if (!equipped.isEmpty()) {
            stack.shrink(equipped.getCount());
            if (stack.isEmpty()) entity.discard();
        }
    }

    public ItemStack equipItemIfPossible(ServerLevel level, ItemStack stack) {
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        ItemStack current = getItemBySlot(slot);
        if (!canReplaceCurrentItem(stack, current, slot)) return ItemStack.EMPTY;
        if (!current.isEmpty() && getDropChance(slot) > 0) this.spawnAtLocation(level, current);
        setItemSlotAndDropWhenKilled(slot, stack);
        return stack;
    }

    public void setItemSlotAndDropWhenKilled(EquipmentSlot slot, ItemStack stack) {
        setItemSlot(slot, stack);
        dropChances.put(slot, 2.0F);
    }

    protected boolean canReplaceCurrentItem(ItemStack candidate, ItemStack current, EquipmentSlot slot) {
        if (current.isEmpty()) return true;
        double candidateDamage = candidate.attackDamage(), currentDamage = current.attackDamage();
        if (candidateDamage != currentDamage) return candidateDamage > currentDamage;
        return canReplaceEqualItem(candidate, current);
    }

    public boolean canReplaceEqualItem(ItemStack candidate, ItemStack current) {
        return candidate.getDamageValue() < current.getDamageValue();
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            if (stack.isEmpty() || chance == 0) continue;
            boolean preserve = chance > 1.0F;
            if (source.getEntity() instanceof LivingEntity) {
                chance = EnchantmentHelper.processEquipmentDropChance(level, this, source, chance);
            }
            // Dropped equipment keeps its durability here, whereas Minecraft damages a
            // non-preserved damageable item at random before dropping it.
            if ((recentlyHit || preserve) && random.nextFloat() < chance) {
                this.spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
