/*
 * Defines a payload that names an entity by numeric id and carries four more integers for a punch
 * animation. The codec sends all five as VarInts in declaration order and rebuilds the record from
 * them, so both ends must list the fields identically.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Punch animation for the entity {@code entityId}. */
public record PunchAnimationPacket(int entityId, int hands, int durationTicks, int risingHands,
        int vulcanHands) implements CustomPacketPayload {
    public static final Type<PunchAnimationPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boxinggloves", "punch_animation"));
    /**
     * All five fields share one codec type, so reordering any pair here without changing the
     * record would swap their values on decode with no error.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PunchAnimationPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PunchAnimationPacket::entityId,
                    ByteBufCodecs.VAR_INT, PunchAnimationPacket::hands,
                    ByteBufCodecs.VAR_INT, PunchAnimationPacket::durationTicks,
                    ByteBufCodecs.VAR_INT, PunchAnimationPacket::risingHands,
                    ByteBufCodecs.VAR_INT, PunchAnimationPacket::vulcanHands,
                    PunchAnimationPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
