package calravel.boxinggloves.combat;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;

/** Helpers for the combat jobs: enchanted gloves, key presses, what a player was sent. */
abstract class CombatTest extends GameTest {
    protected final MinecraftServer server = client.getSingleplayerServer();

    /** A leather glove with enchantment ids and levels in pairs, e.g. "boxinggloves:vulcan", 3. */
    protected ItemStack glove(Object... enchantments) {
        ItemStack stack = new ItemStack(BoxingGloves.BOXING_GLOVE);
        for (int i = 0; i < enchantments.length; i += 2) {
            stack.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(ResourceKey.create(
                    Registries.ENCHANTMENT, Identifier.parse((String) enchantments[i]))), (int) enchantments[i + 1]);
        }
        return stack;
    }

    protected void gloves(ItemStack main, ItemStack off) {
        player.setItemSlot(EquipmentSlot.MAINHAND, main);
        player.setItemSlot(EquipmentSlot.OFFHAND, off);
    }

    /** Taps attack (bit 1) and use (bit 2) for a tick; the server handles the punch on the next tick. */
    protected void punch(int hands) {
        client.options.keyAttack.setDown((hands & 1) != 0);
        client.options.keyUse.setDown((hands & 2) != 0);
        client.runTick();
        client.options.keyAttack.setDown(false);
        client.options.keyUse.setDown(false);
        client.runTick();
    }

    protected static <T> List<T> sent(ServerPlayer to, Class<T> type) {
        return to.connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    protected boolean done(String advancement) {
        return player.getAdvancements().isDone(server.getAdvancements().get(BoxingGloves.id(advancement)));
    }
}
