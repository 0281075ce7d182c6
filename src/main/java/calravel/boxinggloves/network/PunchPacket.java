/*
 * Defines a payload holding an integer hands value and a jump boolean, which CODEC encodes as a
 * VarInt followed by a single boolean byte.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import calravel.boxinggloves.BoxingGloves;

/** Punch with the given hands and jump flag. */
public record PunchPacket(int hands, boolean jump) implements CustomPacketPayload {
    /**
     * The path "punch" must stay distinct from every other registered payload type so that
     * incoming data is routed to this codec.
     */
    public static final Type<PunchPacket> TYPE = new Type<>(BoxingGloves.id("punch"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PunchPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PunchPacket::hands,
                    ByteBufCodecs.BOOL, PunchPacket::jump,
                    PunchPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
