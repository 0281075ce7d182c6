// Stand-in for Minecraft: codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Unlike Minecraft, where these codecs work on any ByteBuf, here they are typed to
 * RegistryFriendlyByteBuf.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of(RegistryFriendlyByteBuf::writeBoolean, RegistryFriendlyByteBuf::readBoolean);
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeFloat, RegistryFriendlyByteBuf::readFloat);

    private ByteBufCodecs() {
    }
}
