/*
 * Defines a payload pairing an entity id with an integer hands value. STREAM_CODEC sends both as
 * VarInts in declaration order and rebuilds the record through its constructor, and type()
 * supplies TYPE for routing.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import calravel.boxinggloves.BoxingGloves;

/** Soaring visual for the entity {@code entityId}. */
public record SoaringVisualPacket(int entityId, int hands) implements CustomPacketPayload {
    public static final Type<SoaringVisualPacket> TYPE =
            new Type<>(BoxingGloves.id("soaring_visual"));
    /**
     * Both fields are plain ints using the same codec, so swapping their order here would decode
     * entityId and hands into each other without any error.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SoaringVisualPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SoaringVisualPacket::entityId,
                    ByteBufCodecs.VAR_INT, SoaringVisualPacket::hands,
                    SoaringVisualPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
