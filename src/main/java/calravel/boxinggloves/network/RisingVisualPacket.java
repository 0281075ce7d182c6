/*
 * Defines a payload pairing an entity id with a duration in ticks. STREAM_CODEC writes both as
 * VarInts, entity id first, and decodes them in that order through the record constructor, while
 * type() exposes TYPE for channel lookup.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Rising visual for the entity {@code entityId}, lasting {@code durationTicks}. */
public record RisingVisualPacket(int entityId, int durationTicks) implements CustomPacketPayload {
    public static final Type<RisingVisualPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boxinggloves", "rising_visual"));
    /**
     * Each VarInt byte holds seven bits, so a duration of 40 ticks encodes in one byte and 200 in
     * two.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RisingVisualPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, RisingVisualPacket::entityId,
                    ByteBufCodecs.VAR_INT, RisingVisualPacket::durationTicks,
                    RisingVisualPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
