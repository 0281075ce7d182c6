/*
 * Checks that a disconnect forgets a player's combat state and that a new server starts afresh.
 * punchAZombie punches a zombie 1.2 blocks ahead once and returns the seed of the last impact
 * packet sent to that player.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.PunchPacket;

class CleanupTest extends CombatTest {
    private int punchAZombie(ServerPlayer puncher) {
        Zombie zombie = EntityTypes.ZOMBIE.create(puncher.level());
        zombie.moveTo(0, 0, 1.2);
        puncher.level().addFreshEntity(zombie);
        puncher.setItemSlot(EquipmentSlot.MAINHAND, glove());
        // A player with a client punches through input. Otherwise an encoded PunchPacket is queued
        // on its connection and a client tick runs it.
        if (puncher.connection.client != null) punch(1);
        else {
            puncher.connection.queue(PayloadTypeRegistry.serverboundPlay().transmit(new PunchPacket(1, false), level.registryAccess()));
            client.runTick();
        }
        return sent(puncher, ImpactVisualPacket.class).getLast().seed();
    }

    @Test
    void disconnectForgetsCooldownsAndAStoppedServerStartsAfresh() {
        int firstSeed = punchAZombie(player);
        server.disconnect(player);
        ServerPlayer rejoined = server.addPlayer("Boxer");
        rejoined.setUUID(player.getUUID());
        // getLast throws if the rejoined player's punch sent no impact packet.
        punchAZombie(rejoined);

        // A freshly started singleplayer world reproduces the first seed.
        assertEquals(firstSeed, punchAZombie(client.startSingleplayer("Boxer")));
    }
}
