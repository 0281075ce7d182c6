import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;

import calravel.boxinggloves.BoxingGloves;

/**
 * The host's part and no more: boot the stand-in game with the mod, put a gloved player in front of
 * a zombie, hold the attack key for a few ticks, and print what came back.
 */
public final class BoxingGlovesExample {
    public static void main(String[] args) {
        Minecraft client = Minecraft.start();
        ServerPlayer player = client.startSingleplayer("Boxer");
        ServerLevel level = player.level();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 3; z++) level.setSolid(new BlockPos(x, -1, z), true);
        }
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BoxingGloves.BOXING_GLOVE));
        Zombie zombie = EntityTypes.ZOMBIE.create(level);
        zombie.moveTo(0, 0, 1.2);
        level.addFreshEntity(zombie);
        System.out.println("Zombie health before: " + zombie.getHealth());

        client.options.keyAttack.setDown(true);
        for (int tick = 0; tick < 3; tick++) client.runTick();
        client.options.keyAttack.setDown(false);
        client.runTick();

        System.out.println("Zombie health after: " + zombie.getHealth());
        System.out.println("The server received: " + player.connection.received);
        System.out.println("The player was sent: " + player.connection.sent);
        client.disconnect();
    }
}
