/*
 * Defines a network payload carrying a world position and an integer seed. STREAM_CODEC writes the
 * position and then the seed, and reads them back in the same order into the record constructor.
 * type() hands the fixed TYPE identifier to the payload registry.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/** Impact visual at a position, with a seed for its randomness. */
public record ImpactVisualPacket(Vec3 position, int seed) implements CustomPacketPayload {
    public static final Type<ImpactVisualPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boxinggloves", "impact_visual"));
    /**
     * The seed travels as a VarInt, so a seed of 20 takes one byte, 300 takes two and any negative
     * seed takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ImpactVisualPacket> STREAM_CODEC =
            StreamCodec.composite(Vec3.STREAM_CODEC, ImpactVisualPacket::position,
                    ByteBufCodecs.VAR_INT, ImpactVisualPacket::seed, ImpactVisualPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
