// Stand-in for Minecraft: the vanilla entity types the mod and the stand-in host use.
package net.minecraft.world.entity;

import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * Groups entity type constants that Minecraft keeps on EntityType itself; the null factory on
 * PLAYER makes create throw NullPointerException, where Minecraft's returns null.
 */
public final class EntityTypes {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, "Zombie", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Zombie> DROWNED = new EntityType<>(Zombie::new, "Drowned", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Zombie> HUSK = new EntityType<>(Zombie::new, "Husk", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN =
            new EntityType<>(Zombie::new, "Zombified Piglin", 0.6F, 1.95F, 1.79F);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER =
            new EntityType<>(Zombie::new, "Zombie Villager", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Piglin> PIGLIN = new EntityType<>(Piglin::new, "Piglin", 0.6F, 1.95F, 1.79F);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>(WitherBoss::new, "Wither", 0.9F, 3.5F, 2.97F);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            new EntityType<>(ArmorStand::new, "Armor Stand", 0.5F, 1.975F, 1.7775F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, "Item", 0.25F, 0.25F, 0.2125F);
    public static final EntityType<Player> PLAYER = new EntityType<>(null, "Player", 0.6F, 1.8F, 1.62F);

    private EntityTypes() {
    }
}
