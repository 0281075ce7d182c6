/*
 * Checks the client attack path for a gloved player facing a zombie 1.2 blocks ahead. A key press
 * reaches the server as one PunchPacket and damages the zombie, and an open screen blocks both.
 */
package calravel.boxinggloves.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;
import calravel.boxinggloves.network.PunchPacket;

class PunchInputTest extends GameTest {
    /**
     * Field initializers run after the GameTest constructor, so the floor and world already exist
     * when the zombie spawns.
     */
    private final Zombie zombie = spawn(EntityTypes.ZOMBIE, 0, 0, 1.2);

    PunchInputTest() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BoxingGloves.BOXING_GLOVE));
    }

    @Test
    void attackKeyWithAGlovePunchesThroughThePunchPacket() {
        client.options.keyAttack.setDown(true);
        client.runTick();
        client.options.keyAttack.setDown(false);
        client.runTick();

        assertEquals(List.of(new PunchPacket(1, false)), player.connection.received);
        // One press deals 1.5 damage, taking the zombie from 20 health to 18.5.
        assertEquals(20.0F - 1.5F, zombie.getHealth(), 1.0E-4);
    }

    @Test
    void nothingIsSentWithAScreenOpen() {
        client.gui.setScreen(new Screen());
        client.options.keyAttack.setDown(true);
        client.runTick();
        client.runTick();

        assertTrue(player.connection.received.isEmpty());
        assertEquals(20.0F, zombie.getHealth());
    }
}
