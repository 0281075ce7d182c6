/*
 * Client-side test base that starts each test in first person with the HUD shown, and offers a
 * soaring setup and a way to push packets to the test player.
 */
package calravel.boxinggloves.client;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;

/** Helpers for client jobs: Soaring gear in flight, and packets from the server. */
abstract class ClientTest extends GameTest {
    ClientTest() {
        client.options.setCameraType(CameraType.FIRST_PERSON);
        client.gui.hud.setHidden(false);
    }

    /** Soaring gloves in both hands and an elytra, fall flying high up. */
    void soar(LivingEntity entity) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack glove = new ItemStack(BoxingGloves.BOXING_GLOVE);
            // Each glove gets level 1 of the mod's soaring enchantment, looked up in the world's
            // registry; getOrThrow fails the setup if it is not registered.
            glove.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, BoxingGloves.id("soaring"))), 1);
            entity.setItemSlot(slot, glove);
        }
        entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        // The entity is placed at y 40, well above the floor at y -1, and on-ground is cleared
        // before startFallFlying.
        entity.moveTo(entity.getX(), 40, entity.getZ());
        entity.setOnGround(false);
        entity.startFallFlying();
    }

    void send(CustomPacketPayload payload) {
        // Goes out through the server networking API, so the client handles it only during a later
        // runTick, which callers run before checking.
        ServerPlayNetworking.send(player, payload);
    }
}
