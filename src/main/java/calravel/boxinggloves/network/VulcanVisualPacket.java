/*
 * Defines a payload describing a segment between two positions, with an integer id, a terminal
 * flag, an integer hands value, two float progress values and a flaming flag. STREAM_CODEC writes
 * all eight components in record order and reads them back in that order into the canonical
 * constructor. type() returns TYPE for routing.
 */
package calravel.boxinggloves.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/** Vulcan visual between two points, optionally flaming. */
public record VulcanVisualPacket(int id, Vec3 from, Vec3 to, boolean terminal, int hands,
        float fromProgress, float toProgress, boolean flaming) implements CustomPacketPayload {
    public static final Type<VulcanVisualPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boxinggloves", "vulcan_visual"));
    /**
     * from and to share a codec, as do the two progress floats and the two booleans, so a
     * mismatched order decodes silently into the wrong component. The floats always take four
     * bytes, while the VarInt fields grow with magnitude.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VulcanVisualPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, VulcanVisualPacket::id,
                    Vec3.STREAM_CODEC, VulcanVisualPacket::from,
                    Vec3.STREAM_CODEC, VulcanVisualPacket::to,
                    ByteBufCodecs.BOOL, VulcanVisualPacket::terminal,
                    ByteBufCodecs.VAR_INT, VulcanVisualPacket::hands,
                    ByteBufCodecs.FLOAT, VulcanVisualPacket::fromProgress,
                    ByteBufCodecs.FLOAT, VulcanVisualPacket::toProgress,
                    ByteBufCodecs.BOOL, VulcanVisualPacket::flaming,
                    VulcanVisualPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
