/*
 * Sneaking punches with Rising gloves: a jumping two-handed uppercut, its food and cooldown gates,
 * a rise from just off the ground, and the death messages chosen for plain, rising and Vulcan
 * kills.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.RisingVisualPacket;

class RisingTest extends CombatTest {
    private final Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 1.2);

    @Test
    void aJumpingTwoHandedRisingPunchLaunchesAndUppercuts() {
        gloves(glove("boxinggloves:rising", 1), glove("boxinggloves:rising", 1));
        // Sneak plus jump plus a two-handed punch makes a rising punch: the player is lifted to y
        // 0.8, pays 3.1 exhaustion, and the zombie takes (3 + 4) × 1.25.
        player.setShiftKeyDown(true);
        client.options.keyJump.setDown(true);
        punch(3);

        assertEquals(0.64 + 0.16, player.getY(), 1e-6);
        assertEquals(3.1F, player.getFoodData().getExhaustionLevel(), 1e-5);
        assertEquals(List.of(new RisingVisualPacket(player.getId(), 12)), sent(player, RisingVisualPacket.class));
        assertTrue(done("getting_a_rise"));
        assertEquals(20 - (3 + 4) * 1.25, zombie.getHealth(), 1e-4);
        assertTrue(zombie.getY() > 0.5, "pushed upward");
        assertEquals(3, player.getMainHandItem().getDamageValue());
        assertEquals(List.of(new PunchAnimationPacket(player.getId(), 3, 6, 3, 0)), sent(player, PunchAnimationPacket.class));
    }

    @Test
    void risingNeedsFoodUnlessCreativeAndCoolsDownForTwentyTicks() {
        zombie.discard();
        gloves(glove("boxinggloves:rising", 1), ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        // Food level 6 blocks the rise in survival, so the player stays at y 0.
        player.getFoodData().setFoodLevel(6);
        punch(1);
        assertEquals(0, player.getY(), 1e-6);
        // In creative, three punches 10 ticks apart give only two rises, as a rise cools down for
        // 20 ticks.
        player.setCreative(true);
        for (int attempt = 0; attempt < 3; attempt++) {
            ticks(10);
            player.moveTo(0, 0, 0);
            punch(1);
        }
        assertEquals(2, sent(player, RisingVisualPacket.class).size());
    }

    @Test
    void aJumpJustOffTheGroundRisesOnTheFirstPunch() {
        zombie.discard();
        gloves(glove("boxinggloves:rising", 1), ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        // After one tick of sneaking the player is set 0.4 up, not on the ground, with jump held,
        // and the rise still starts on the first punch.
        client.runTick();
        player.moveTo(0, 0.4, 0);
        player.setOnGround(false);
        client.options.keyJump.setDown(true);
        punch(1);
        assertEquals(1, sent(player, RisingVisualPacket.class).size());
    }

    @Test
    void killsReadTheLangTextWithBothNames() {
        ServerPlayer victim = server.addPlayer("Victim");
        victim.moveTo(0, 0, 1.2);
        victim.setHealth(1);
        zombie.setHealth(1);
        // The zombie at z 2 dies to the Vulcan wave two ticks after the third, unsneaked punch,
        // while the first punch kills the player victim and the sneaking second one kills the near
        // zombie.
        Zombie far = spawn(EntityTypes.ZOMBIE, 0, 0, 2);
        far.setHealth(0.1F);
        player.setCreative(true);
        gloves(glove("boxinggloves:rising", 1, "boxinggloves:vulcan", 1), ItemStack.EMPTY);
        punch(1);
        assertEquals("Victim was punched out by Boxer", server.getPlayerList().systemMessages.getLast().getString());
        ticks(20);
        player.setShiftKeyDown(true);
        punch(1);
        assertEquals("Zombie was uppercut into oblivion by Boxer", zombie.getCombatTracker().getDeathMessage().getString());
        ticks(20);
        player.setShiftKeyDown(false);
        punch(1);
        ticks(2);
        assertEquals("Zombie was struck down by Boxer's Vulcan punch", far.getCombatTracker().getDeathMessage().getString());
    }
}
