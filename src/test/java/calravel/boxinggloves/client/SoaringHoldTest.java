/*
 * Checks how held attack and use keys become soaring intents in flight with soaring gloves: what
 * reaches the server, how long a hold must last, and what a screen, an early release or a slot
 * switch changes.
 */
package calravel.boxinggloves.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.PunchPacket;
import calravel.boxinggloves.network.SoaringIntentPacket;

class SoaringHoldTest extends ClientTest {
    SoaringHoldTest() {
        soar(player);
        client.runTick();
    }

    @Test
    void holdingAttackInFlightSoarsTheMainHandWithAHeartbeatUntilReleased() {
        client.options.keyAttack.setDown(true);
        ticks(7);
        // Seven held ticks send nothing. By 13 ticks two intents of 1 have gone, and the release
        // adds one of 0.
        assertEquals(List.of(), player.connection.received);
        ticks(6);
        client.options.keyAttack.setDown(false);
        client.runTick();
        assertEquals(List.of(new SoaringIntentPacket(1), new SoaringIntentPacket(1), new SoaringIntentPacket(0)),
                player.connection.received);
    }

    @Test
    void useSoarsTheOffHandUntilAScreenOpensAnEarlyReleasePunchesAndASlotSwitchRestartsTheHold() {
        client.options.keyUse.setDown(true);
        ticks(8);
        client.gui.setScreen(new Screen());
        client.runTick();
        client.gui.setScreen(null);
        client.options.keyUse.setDown(false);
        client.options.keyAttack.setDown(true);
        ticks(3);
        client.options.keyAttack.setDown(false);
        client.runTick();
        client.options.keyAttack.setDown(true);
        ticks(4);
        player.getInventory().setSelectedSlot(1);
        ticks(7);
        // Holding use for 8 ticks sends intent 2, and the screen sends 0. Three attack ticks
        // followed by a release send a punch instead. Four held ticks, a slot switch and seven
        // more ticks send nothing, so the switch restarts the count, and the eighth tick after it
        // sends intent 1.
        assertEquals(List.of(new SoaringIntentPacket(2), new SoaringIntentPacket(0), new PunchPacket(1, false)),
                player.connection.received);
        client.runTick();
        assertEquals(new SoaringIntentPacket(1), player.connection.received.getLast());
    }
}
