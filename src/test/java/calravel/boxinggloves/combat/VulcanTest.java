/*
 * Checks Vulcan gloves, which throw a travelling wave at targets out of reach: the wave costs
 * experience unless the player is creative, loses power with distance and is stopped by blocks,
 * and with Fire Aspect a Wither kill drops the disc only when mob drops are on.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.VulcanVisualPacket;

class VulcanTest extends CombatTest {
    @Test
    void aVulcanWavePaysXpTravelsAndHitsWithFalloff() {
        // The zombie 4 blocks ahead is out of punch reach, so only a wave can hit it; level 3
        // costs 3 of the 10 experience points.
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 4);
        gloves(glove("boxinggloves:vulcan", 3), ItemStack.EMPTY);
        player.giveExperiencePoints(10);
        punch(1);
        ticks(3);

        assertEquals(10 - 3, player.totalExperience);
        // The 1.5 hit is scaled by vulcanFalloff at 3.7 blocks travelled, and four visual packets
        // track the wave, the last one marked terminal.
        assertEquals(20 - 1.5 * CombatMath.vulcanFalloff(3.7, 4.5), zombie.getHealth(), 1e-4);
        assertEquals(3, player.getMainHandItem().getDamageValue());
        List<VulcanVisualPacket> visuals = sent(player, VulcanVisualPacket.class);
        assertEquals(4, visuals.size());
        assertTrue(visuals.getLast().terminal());
        assertEquals(List.of(new PunchAnimationPacket(player.getId(), 1, 3, 0, 1)), sent(player, PunchAnimationPacket.class));
    }

    @Test
    void anUnpaidFistSendsNoWaveAndABlockStopsOne() {
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 4);
        gloves(glove("boxinggloves:vulcan", 3), ItemStack.EMPTY);
        // Two points cannot pay for level 3, so no wave leaves and no points are taken.
        player.giveExperiencePoints(2);
        punch(1);
        ticks(8);
        assertTrue(sent(player, VulcanVisualPacket.class).isEmpty());
        assertEquals(2, player.totalExperience);

        // Creative pays nothing; the block at (0, 1, 2) ends the wave at z 2, before it reaches
        // the zombie.
        player.setCreative(true);
        level.setSolid(new BlockPos(0, 1, 2), true);
        punch(1);
        ticks(4);
        assertEquals(20, zombie.getHealth());
        assertEquals(2, player.totalExperience);
        VulcanVisualPacket last = sent(player, VulcanVisualPacket.class).getLast();
        assertTrue(last.terminal());
        assertEquals(2, last.to().z, 1e-9);
    }

    @Test
    void aFieryVulcanKillOfAWitherDropsTheDiscWhenMobsDrop() {
        gloves(glove("boxinggloves:vulcan", 3, "fire_aspect", 1), ItemStack.EMPTY);
        player.setCreative(true);
        // The same kill runs with mob drops off and then on; both the disc and the advancement
        // follow the rule.
        for (boolean drops : new boolean[] {false, true}) {
            level.getGameRules().set(GameRules.MOB_DROPS, drops);
            WitherBoss wither = spawn(EntityTypes.WITHER, 0, 0, 3);
            wither.setHealth(0.1F);
            punch(1);
            ticks(8);
            assertFalse(wither.isAlive());
            assertEquals(drops, level.getAllEntities().stream().anyMatch(entity ->
                    entity instanceof ItemEntity item && item.getItem().is(BoxingGloves.SPRINKLE_DISC)));
            assertEquals(drops, done("flames_of_disaster"));
        }
    }
}
