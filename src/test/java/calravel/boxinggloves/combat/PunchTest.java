/*
 * Drives gloved punches through the client keys and raw PunchPackets, checking damage, knockback,
 * exhaustion, glove wear, sounds, and impact and animation packets. The tests cover the shared
 * hand cooldown, one packet per tick, blocks in reach, the Jab cooldown, and which hands a shield
 * or a bad mask lets punch.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel.PlayedSound;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.PunchPacket;

class PunchTest extends CombatTest {
    private final Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 1.2);

    @Test
    void aTwoHandedPunchHurtsPushesWearsAndIsShown() {
        ServerPlayer viewer = server.addPlayer("Viewer");
        viewer.moveTo(5, 0, -5);
        gloves(glove(), glove());
        // Mask 3 sets both the attack and use keys, so both gloves punch together.
        punch(3);

        assertEquals(20 - 3 * 1.25, zombie.getHealth(), 1e-4);
        assertTrue(zombie.getZ() > 2, "knocked along the punch");
        assertEquals(0.1F, player.getFoodData().getExhaustionLevel(), 1e-6);
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertEquals(1, player.getOffhandItem().getDamageValue());
        assertEquals(List.of(SoundEvents.PLAYER_ATTACK_SWEEP, SoundEvents.PLAYER_ATTACK_KNOCKBACK),
                level.sounds.stream().map(PlayedSound::sound).toList());
        assertEquals(1, sent(player, ImpactVisualPacket.class).size());
        // A mob gets the impact packet and no world particles; the armor stand test below checks
        // the reverse.
        assertTrue(level.particles.isEmpty());
        var animation = List.of(new PunchAnimationPacket(player.getId(), 3, 3, 0, 0));
        assertEquals(animation, sent(player, PunchAnimationPacket.class));
        assertEquals(animation, sent(viewer, PunchAnimationPacket.class));

        // The zombie goes back to its start spot with no velocity, so only the cooldown can keep
        // the second punch from landing.
        zombie.moveTo(0, 0, 1.2);
        zombie.setDeltaMovement(0, 0, 0);
        punch(3);
        assertEquals(20 - 3 * 1.25, zombie.getHealth(), 1e-4, "both hands cool down for 10 ticks");
        // Eight more ticks end the cooldown; the two packets sent in one tick then give one
        // single-hand hit of 1.5.
        ticks(8);
        zombie.moveTo(0, 0, 1.2);
        ClientPlayNetworking.send(new PunchPacket(1, false));
        ClientPlayNetworking.send(new PunchPacket(2, false));
        client.runTick();
        assertEquals(20 - 3 * 1.25 - 1.5, zombie.getHealth(), 1e-4, "one packet a tick");

        client.gameMode.attack(client.player, client.level.getEntity(zombie.getId()));
        assertEquals(20 - 3 * 1.25 - 1.5, zombie.getHealth(), 1e-4, "no vanilla attack with a glove");
    }

    @Test
    void nonMobsGetParticlesAndABlockInReachStopsThePunch() {
        // The armor stand takes the single main-hand hit, 20 down to 18.5, and gets world
        // particles instead of the impact packet.
        zombie.discard();
        ArmorStand stand = spawn(EntityTypes.ARMOR_STAND, 0, 0, 1.2);
        gloves(glove(), ItemStack.EMPTY);
        punch(1);
        assertEquals(18.5F, stand.getHealth(), 1e-4);
        assertEquals(ParticleTypes.ENCHANTED_HIT, level.particles.getFirst().type());
        assertTrue(sent(player, ImpactVisualPacket.class).isEmpty());

        ticks(10);
        // With the stand at z 1.45 and a solid block at (0, 1, 1) in front of it, the punch
        // neither hurts it nor wears the glove past 1.
        stand.moveTo(0, 0, 1.45);
        level.setSolid(new BlockPos(0, 1, 1), true);
        punch(1);
        assertEquals(18.5F, stand.getHealth(), 1e-4);
        assertEquals(1, player.getMainHandItem().getDamageValue());
    }

    @Test
    void aJabGloveCoolsDownInHalfTheTime() {
        gloves(glove(), glove("boxinggloves:jab", 1));
        zombie.discard();
        // With both keys held for 7 ticks, the first punch uses both hands and the Jab off hand is
        // ready again on its own before the plain main hand.
        client.options.keyAttack.setDown(true);
        client.options.keyUse.setDown(true);
        ticks(7);
        assertEquals(List.of(3, 2), sent(player, PunchAnimationPacket.class).stream().map(PunchAnimationPacket::hands).toList());
    }

    @Test
    void onlyTheMainHandPunchesBehindARaisedShieldAndBadMasksAreIgnored() {
        gloves(glove(), new ItemStack(Items.SHIELD));
        ClientPlayNetworking.send(new PunchPacket(0, false));
        client.runTick();
        ClientPlayNetworking.send(new PunchPacket(4, false));
        client.runTick();
        assertEquals(20, zombie.getHealth());

        // While the main hand is in use no punch lands; with the shield raised in the off hand,
        // mask 3 lets only the main hand hit, for 1.5.
        player.startUsingItem(InteractionHand.MAIN_HAND);
        ClientPlayNetworking.send(new PunchPacket(1, false));
        client.runTick();
        assertEquals(20, zombie.getHealth());

        player.startUsingItem(InteractionHand.OFF_HAND);
        ClientPlayNetworking.send(new PunchPacket(3, false));
        client.runTick();
        assertEquals(18.5F, zombie.getHealth(), 1e-4);
    }
}
