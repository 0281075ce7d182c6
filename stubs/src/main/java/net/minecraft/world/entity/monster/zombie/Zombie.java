// Stand-in for Minecraft: a zombie (also used for drowned, husks, zombified piglins and zombie villagers).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                        SpawnGroupData spawnGroupData) {
        // This adds nothing here; Minecraft's zombie also rolls for babies, held tools, armor and
        // reinforcement bonuses at spawn.
        return super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
    }

    /** Rotten flesh: 0 to 2, plus up to the killer's Looting level. */
    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
        int count = random.nextInt(3);
        if (source.getEntity() instanceof LivingEntity killer) {
            int looting = EnchantmentHelper.getEnchantmentLevel(level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), killer);
            count += random.nextInt(looting + 1);
        }
        // Only rotten flesh drops here; Minecraft's zombie loot table also has rare iron, carrot
        // and potato drops on a player kill.
        if (count > 0) spawnAtLocation(level, new ItemStack(Items.ROTTEN_FLESH, count));
    }
}
