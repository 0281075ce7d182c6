/*
 * Boots the game and checks what the mod registers: three items, one music-disc sound, two
 * serverbound and five clientbound payload types, and that the loader applied each mixin it
 * declares.
 */
package calravel.boxinggloves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.standin.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.network.ImpactVisualPacket;
import calravel.boxinggloves.network.PunchAnimationPacket;
import calravel.boxinggloves.network.PunchPacket;
import calravel.boxinggloves.network.RisingVisualPacket;
import calravel.boxinggloves.network.SoaringIntentPacket;
import calravel.boxinggloves.network.SoaringVisualPacket;
import calravel.boxinggloves.network.VulcanVisualPacket;

class LoadTest {
    @Test
    void bootRegistersTheModAndAppliesEveryMixin() {
        // Called only for its side effect of booting the game with the mod, so the registries read
        // below are filled.
        Minecraft.start();
        for (String item : List.of("boxing_glove", "netherite_lined_boxing_glove", "sprinkle_disc")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(BoxingGloves.id(item)), item);
        }
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(BoxingGloves.id("music_disc.disc_s")));
        // PunchPacket and SoaringIntentPacket travel from client to server, so they are looked up
        // in the serverbound play registry; the payload id serves as the failure message.
        for (CustomPacketPayload.Type<?> type : List.of(PunchPacket.TYPE, SoaringIntentPacket.TYPE)) {
            assertTrue(PayloadTypeRegistry.serverboundPlay().isRegistered(type), type.id().toString());
        }
        // The animation and visual packets travel from server to client and must be in the
        // clientbound registry.
        for (CustomPacketPayload.Type<?> type : List.of(PunchAnimationPacket.TYPE, VulcanVisualPacket.TYPE,
                RisingVisualPacket.TYPE, ImpactVisualPacket.TYPE, SoaringVisualPacket.TYPE)) {
            assertTrue(PayloadTypeRegistry.clientboundPlay().isRegistered(type), type.id().toString());
        }

        StandInLoader.audit();
        // The containsAll check below catches a declared mixin that was not applied. This count
        // check comes first so that a mismatch prints both the declared list and the applied
        // names.
        assertEquals(StandInLoader.declaredMixins().size(), StandInLoader.appliedMixins().size(),
                () -> "declared " + StandInLoader.declaredMixins() + ", applied " + StandInLoader.appliedMixins().keySet());
        assertTrue(StandInLoader.appliedMixins().keySet().containsAll(StandInLoader.declaredMixins()));
    }
}
