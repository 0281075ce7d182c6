/*
 * Defines a payload carrying only an integer hands value, sent by CODEC as a single VarInt and
 * identified by TYPE, which type() returns for routing.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import calravel.boxinggloves.BoxingGloves;

/** Announces soaring intent with the given hands. */
public record SoaringIntentPacket(int hands) implements CustomPacketPayload {
    public static final Type<SoaringIntentPacket> TYPE = new Type<>(BoxingGloves.id("soaring_intent"));
    /**
     * With one field, the composite codec only wraps the VarInt. A new field must be appended both
     * here and to the record, in matching order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SoaringIntentPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SoaringIntentPacket::hands,
                    SoaringIntentPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
