/*
 * Checks Soaring gloves while gliding with an elytra, driven by SoaringIntentPackets whose value
 * is a hand mask. A soaring hand speeds the glide, rams mobs, softens or cancels a landing and
 * shakes nearby mobs, and its visual packets are resent while the intent lease lasts; a
 * non-soaring hand is left to punch.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.PunchPacket;
import calravel.boxinggloves.network.SoaringIntentPacket;
import calravel.boxinggloves.network.SoaringVisualPacket;

class SoaringTest extends CombatTest {
    private static final String SOARING = "boxinggloves:soaring";

    /**
     * Puts an elytra on the glider, lifts it off the ground with the given velocity and starts
     * fall flying.
     */
    private void glide(ServerPlayer glider, double x, double y, double z, double dy, double dz) {
        glider.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        glider.moveTo(x, y, z);
        glider.setOnGround(false);
        glider.setDeltaMovement(0, dy, dz);
        glider.startFallFlying();
    }

    private List<Integer> visuals(ServerPlayer to) {
        return sent(to, SoaringVisualPacket.class).stream().map(SoaringVisualPacket::hands).toList();
    }

    @Test
    void soaringIntentSpeedsTheGlideAndRamsMobs() {
        // A second glider at the same speed with no gloves is the baseline: the soaring player
        // ends the tick 1.05 times as fast along z.
        ServerPlayer other = server.addPlayer("Glider");
        glide(other, 5, 20, 0, 0, 1.5);
        glide(player, 0, 20, 0, 0, 1.5);
        gloves(glove(SOARING, 1), ItemStack.EMPTY);
        // The zombie 1 block ahead with 4 health dies from the ram in the same tick.
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 20, 1);
        zombie.setHealth(4);
        ClientPlayNetworking.send(new SoaringIntentPacket(1));
        client.runTick();

        assertEquals(List.of(1), visuals(player));
        assertEquals(List.of(1), visuals(other));
        assertTrue(done("soaring"));
        assertEquals(1.05, player.getDeltaMovement().z / other.getDeltaMovement().z, 1e-9);
        assertFalse(zombie.isAlive());
        assertTrue(done("soaring_kill"));
        assertEquals("Zombie was rammed by Boxer soaring fist-first", zombie.getCombatTracker().getDeathMessage().getString());
        ticks(12);
        assertEquals(List.of(1, 1, 1, 0), visuals(player), "resent every 5 ticks until the 12-tick lease runs out");
    }

    @Test
    void oneSoaringHandHalvesALandingAndShakesNearbyMobs() {
        // Mobs 2 and 4 blocks away tell the shake radius apart: with one hand, only the nearer one
        // is pushed.
        Zombie near = spawn(EntityTypes.ZOMBIE, 2, 0, 0), far = spawn(EntityTypes.ZOMBIE, 4, 0, 0);
        gloves(glove(SOARING, 1), glove(SOARING, 1));
        glide(player, 0, 0.5, 0, -1, 0);
        // Fall distance 10 would cost 7 health; one soaring hand (mask 1) halves it to 3.5 and
        // wears only the main glove.
        player.fallDistance = 10;
        ClientPlayNetworking.send(new SoaringIntentPacket(1));
        client.runTick();

        assertEquals(20 - 7 * 0.5, player.getHealth(), 1e-4);
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(0, player.getOffhandItem().getDamageValue());
        assertTrue(near.getX() > 2);
        assertEquals(4, far.getX());
    }

    @Test
    void bothSoaringHandsNegateAFallIntoAWallAndWearOnce() {
        Zombie far = spawn(EntityTypes.ZOMBIE, 4, 0, 0);
        // The block at (0, 0, 1) is the wall the player flies into; with both hands the fall costs
        // nothing, each glove wears by 1, and the zombie 4 blocks away is pushed as well.
        level.setSolid(new BlockPos(0, 0, 1), true);
        gloves(glove(SOARING, 1), glove(SOARING, 1));
        glide(player, 0, 0.5, 0.5, -1, 1.5);
        player.fallDistance = 10;
        ClientPlayNetworking.send(new SoaringIntentPacket(3));
        client.runTick();

        assertTrue(player.horizontalCollision);
        assertEquals(20, player.getHealth());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(1, player.getOffhandItem().getDamageValue());
        assertTrue(far.getX() > 4);
    }

    @Test
    void onlySoaringGlovesSoarASoaringHandDoesNotPunchAndRamsWaitTenTicks() {
        glide(player, 0, 20, 0, 0, 0.25);
        gloves(glove(SOARING, 1), glove());
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 20, 0.6);
        // Full knockback resistance keeps the zombie in place so later hits can still reach it.
        zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        ClientPlayNetworking.send(new SoaringIntentPacket(4));
        client.runTick();
        assertTrue(visuals(player).isEmpty());
        // Mask 3 soars only the Soaring main hand, ramming for 1.5; the punch that follows
        // animates just the off hand (2), and its 1.5 brings health to 17 with no second ram
        // inside the ten ticks.
        ClientPlayNetworking.send(new SoaringIntentPacket(3));
        client.runTick();
        assertEquals(18.5F, zombie.getHealth(), 1e-4);
        ClientPlayNetworking.send(new PunchPacket(3, false));
        ticks(3);
        assertEquals(List.of(1), visuals(player));
        assertEquals(2, sent(player, PunchAnimationPacket.class).getFirst().hands());
        assertEquals(17F, zombie.getHealth(), 1e-4);
    }
}
