/*
 * Covers mobs with gloves: the one-time equipment roll at spawn, gloved zombies and piglins
 * punching through their goals, brain and the Vulcan wave, weapon choice when picking up items,
 * Looting on an off-hand glove, and the advancements for making a mob drop its glove. The helpers
 * spawn armed mobs, seed the level random before finalizeSpawn so a roll repeats, toss items for
 * mobs to pick up and count dropped items.
 */
package calravel.boxinggloves.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;
import calravel.boxinggloves.network.VulcanVisualPacket;

class MobGlovesTest extends GameTest {
    private static final Item GLOVE = BoxingGloves.BOXING_GLOVE, NETHERITE = BoxingGloves.NETHERITE_LINED_BOXING_GLOVE;

    /**
     * Spawns a mob at y 0 with the stack in its main hand, lets it pick up loot and gives it full
     * knockback resistance, so punches do not move it away from the positions the checks rely on.
     */
    private <T extends Mob> T armed(EntityType<T> type, double x, double z, ItemStack stack) {
        T mob = spawn(type, x, 0, z);
        mob.setItemSlot(EquipmentSlot.MAINHAND, stack);
        mob.setCanPickUpLoot(true);
        mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        return mob;
    }

    private ItemStack enchanted(Item item, ResourceKey<Enchantment> key, int lvl) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), lvl);
        return stack;
    }

    /**
     * Drops an item with no pickup delay so a nearby mob can take it on the next tick; the
     * thrower, possibly null, decides who is credited for a peaceful glove drop.
     */
    private void toss(ServerPlayer thrower, double x, double z, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, x, 0, z, stack);
        item.setThrower(thrower);
        item.setNoPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * Reseeding the level random right before finalizeSpawn makes the glove roll repeat for a
     * given seed; multiplier sets the difficulty passed in.
     */
    private ItemStack rolled(EntityType<? extends Mob> type, long seed, float multiplier, EntitySpawnReason reason) {
        Mob mob = spawn(type, 3, 0, 3);
        level.getRandom().setSeed(seed);
        mob.finalizeSpawn(level, new DifficultyInstance(multiplier), reason, null);
        return mob.getMainHandItem();
    }

    /**
     * Adds up the stack counts of every item entity of the given item in the level.
     */
    private int dropped(Item item) {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(item))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    private boolean earned(ServerPlayer who, String path) {
        return who.getAdvancements().isDone(level.getServer().getAdvancements().get(BoxingGloves.id(path)));
    }

    @Test
    void eligibleMobsRollOnceAtSpawnAndOthersNever() {
        // Seeds: 5120 rolls a leather glove, 5123 a netherite glove and an enchant draw under 0.25, 1 no glove.
        for (EntityType<? extends Mob> type : List.of(EntityTypes.ZOMBIE, EntityTypes.DROWNED, EntityTypes.HUSK,
                EntityTypes.PIGLIN, EntityTypes.ZOMBIFIED_PIGLIN)) {
            // Each of the five eligible types is gloved, even with multiplier 0.
            assertTrue(rolled(type, 5120, 0, EntitySpawnReason.NATURAL).is(GLOVE), type.toString());
        }
        // The same seed gives an enchanted netherite glove only with multiplier 1; at 0 the glove
        // stays plain.
        ItemStack rich = rolled(EntityTypes.ZOMBIE, 5123, 1, EntitySpawnReason.NATURAL);
        assertTrue(rich.is(NETHERITE) && rich.isEnchanted());
        assertFalse(rolled(EntityTypes.ZOMBIE, 5123, 0, EntitySpawnReason.NATURAL).isEnchanted());
        // A conversion spawn and a zombie villager get nothing, even with the gloving seed.
        assertTrue(rolled(EntityTypes.ZOMBIE, 5120, 1, EntitySpawnReason.CONVERSION).isEmpty());
        assertTrue(rolled(EntityTypes.ZOMBIE_VILLAGER, 5120, 1, EntitySpawnReason.NATURAL).isEmpty());
        // A mob whose first roll at seed 1 gave no glove gets none from a second finalizeSpawn at
        // seed 5120, so the roll happens once per mob.
        for (EntityType<? extends Mob> type : List.of(EntityTypes.ZOMBIE, EntityTypes.PIGLIN)) {
            Mob mob = spawn(type, 3, 0, 3);
            level.getRandom().setSeed(1);
            mob.finalizeSpawn(level, new DifficultyInstance(1), EntitySpawnReason.NATURAL, null);
            level.getRandom().setSeed(5120);
            mob.finalizeSpawn(level, new DifficultyInstance(1), EntitySpawnReason.NATURAL, null);
            assertFalse(BoxingGloves.isGlove(mob.getMainHandItem()), type.toString());
        }
    }

    @Test
    void glovedMobsPunchThroughGoalBrainAndVulcan() {
        // The player and every armed mob resist knockback, so each punch leaves attacker and
        // target where they started.
        player.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        armed(EntityTypes.ZOMBIE, 0, 1.5, new ItemStack(GLOVE)).setTarget(player);
        // The AI-less dummy and far zombies are fixed targets, for the piglin and for the Vulcan
        // zombie 4 blocks from far.
        Zombie dummy = armed(EntityTypes.ZOMBIE, 5, 1.5, ItemStack.EMPTY), far = armed(EntityTypes.ZOMBIE, -5, 0, ItemStack.EMPTY);
        dummy.setNoAi(true);
        far.setNoAi(true);
        Piglin piglin = armed(EntityTypes.PIGLIN, 5, 0, new ItemStack(GLOVE));
        piglin.setTarget(dummy);
        ItemStack vulcan = enchanted(GLOVE, ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("vulcan")), 3);
        armed(EntityTypes.ZOMBIE, -5, 4, vulcan).setTarget(far);
        // Twelve ticks fit two punches per attacker, with the ten-tick cooldown between them.
        ticks(12);

        // Leather gloves punch every 10 ticks: the zombie for 3 + 0.5, the piglin for 5 + 0.5.
        assertEquals(20 - 2 * 3.5F, player.getHealth(), 1.0E-4);
        assertEquals(20 - 2 * 5.5F, dummy.getHealth(), 1.0E-4);
        assertFalse(piglin.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_COOLING_DOWN));
        // Out of melee reach the Vulcan glove sends waves that lose power on the way.
        assertTrue(far.getHealth() < 20 && far.getHealth() > 20 - 3.5F, "" + far.getHealth());
        assertTrue(player.connection.sent.stream().anyMatch(VulcanVisualPacket.class::isInstance));
        // Two waves at level 3 wear the glove by 3 each.
        assertEquals(6, vulcan.getDamageValue());
    }

    @Test
    void glovedDoHurtTargetIsAPunchWithReachCooldownAndSight() {
        // The mobs stand 1.6 apart along z; the solid block at (3, 1, 1) lies between them and
        // puts the target out of reach.
        Zombie target = armed(EntityTypes.ZOMBIE, 3.5, 0.7, ItemStack.EMPTY);
        Zombie boxer = armed(EntityTypes.ZOMBIE, 3.5, 2.3, new ItemStack(GLOVE));
        level.setSolid(new BlockPos(3, 1, 1), true);
        assertFalse(boxer.isWithinMeleeAttackRange(target));
        assertFalse(boxer.doHurtTarget(level, target));
        level.setSolid(new BlockPos(3, 1, 1), false);
        assertTrue(boxer.isWithinMeleeAttackRange(target));
        // The first hit lands for 3.5, an immediate second fails on the cooldown, and a non-living
        // target is refused.
        assertTrue(boxer.doHurtTarget(level, target));
        assertFalse(boxer.doHurtTarget(level, target));
        assertEquals(20 - 3.5F, target.getHealth(), 1.0E-4);
        assertFalse(boxer.doHurtTarget(level, new ItemEntity(level, 3.5, 0, 1, new ItemStack(Items.IRON_INGOT))));
    }

    @Test
    void weaponChoiceComparesDamageWhenAGloveIsInvolved() {
        // Each mob gets one item tossed at its feet: the piglin keeps its netherite glove over a
        // crossbow, the crossbow piglin takes the glove, and the zombie with a worn glove takes a
        // fresh one.
        Piglin keeps = armed(EntityTypes.PIGLIN, 0, 3, new ItemStack(NETHERITE));
        Piglin swaps = armed(EntityTypes.PIGLIN, 4, 3, new ItemStack(Items.CROSSBOW));
        ItemStack worn = new ItemStack(GLOVE);
        worn.setDamageValue(10);
        Zombie zombie = armed(EntityTypes.ZOMBIE, -4, 3, worn);
        toss(null, 0, 3, new ItemStack(Items.CROSSBOW));
        toss(null, 4, 3, new ItemStack(GLOVE));
        toss(null, -4, 3, new ItemStack(GLOVE));
        ticks(1);

        assertTrue(keeps.getMainHandItem().is(NETHERITE));
        assertTrue(swaps.getMainHandItem().is(GLOVE));
        // Equal damage falls back to the fresher item.
        assertEquals(0, zombie.getMainHandItem().getDamageValue());
    }

    @Test
    void anOffHandGlovesLootingCountsForItsKill() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(GLOVE));
        player.setItemSlot(EquipmentSlot.OFFHAND, enchanted(GLOVE, Enchantments.LOOTING, 3));
        Zombie zombie = armed(EntityTypes.ZOMBIE, 0, 1.2, new ItemStack(Items.IRON_SWORD));
        // The sword's base drop chance is 0.02, which Looting 3 raises as in the seed comment
        // below.
        zombie.setDropChance(EquipmentSlot.MAINHAND, 0.02F);
        zombie.setHealth(1);
        // Seed 157: flesh 2 + 2 of Looting 3's bonus, and a drop roll of 0.030 under 0.02 + 3 * 0.01.
        zombie.getRandom().setSeed(157);
        // Tapping use alone punches with the off-hand glove, so its Looting is the one counted for
        // the kill.
        client.options.keyUse.setDown(true);
        client.runTick();
        client.options.keyUse.setDown(false);
        client.runTick();

        assertFalse(zombie.isAlive());
        assertEquals(4, dropped(Items.ROTTEN_FLESH));
        assertEquals(1, dropped(Items.IRON_SWORD));
    }

    @Test
    void gloveDropsEarnTheirAdvancements() {
        ServerPlayer second = level.getServer().addPlayer("Second"), third = level.getServer().addPlayer("Third");
        Zombie killed = armed(EntityTypes.ZOMBIE, 0, 3, new ItemStack(GLOVE)), burned = armed(EntityTypes.ZOMBIE, 3, 3, new ItemStack(GLOVE));
        // A drop chance above 1 makes each glove drop on death.
        killed.setDropChance(EquipmentSlot.MAINHAND, 2);
        burned.setDropChance(EquipmentSlot.MAINHAND, 2);
        killed.hurtServer(level, level.damageSources().playerAttack(player), 30);
        // The second player hurts this zombie once before fire kills it, and still gets credit for
        // the drop.
        burned.hurtServer(level, level.damageSources().playerAttack(second), 1);
        burned.hurtServer(level, level.damageSources().onFire(), 30);
        assertTrue(earned(player, "mob_glove_drop") && earned(second, "mob_glove_drop"));

        // The zombie takes the player's tossed sword and drops its glove at once; the piglin takes
        // longer to take the third player's golden sword, and that player is credited only after
        // the glove is actually dropped.
        armed(EntityTypes.ZOMBIE, -3, 0, new ItemStack(GLOVE));
        toss(player, -3, 0, new ItemStack(Items.IRON_SWORD));
        Piglin piglin = armed(EntityTypes.PIGLIN, 6, 0, new ItemStack(GLOVE));
        toss(third, 6, 0, new ItemStack(Items.GOLDEN_SWORD));
        ticks(2);
        assertTrue(earned(player, "peaceful_glove_drop"));
        assertFalse(earned(third, "peaceful_glove_drop"));
        ticks(120);
        assertTrue(piglin.getMainHandItem().is(Items.GOLDEN_SWORD));
        assertTrue(earned(third, "peaceful_glove_drop"));
    }

    @Test
    void noCreditWithoutAPlayerOrAfterTheMemoryFades() {
        Zombie forgotten = armed(EntityTypes.ZOMBIE, 0, 3, new ItemStack(GLOVE));
        forgotten.setDropChance(EquipmentSlot.MAINHAND, 2);
        // A hit from the player followed 100 ticks later by a fire kill earns nothing, and neither
        // does a swap for an item tossed with no thrower, though both gloves still drop.
        forgotten.hurtServer(level, level.damageSources().playerAttack(player), 1);
        armed(EntityTypes.ZOMBIE, -3, 0, new ItemStack(GLOVE));
        toss(null, -3, 0, new ItemStack(Items.IRON_SWORD));
        ticks(100);
        forgotten.hurtServer(level, level.damageSources().onFire(), 30);

        assertEquals(2, dropped(GLOVE));
        assertFalse(earned(player, "mob_glove_drop") || earned(player, "peaceful_glove_drop"));
    }
}
