// Stand-in for Minecraft: a property an item model can switch on.
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface SelectItemModelProperty<T> {
    T get(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, ItemDisplayContext context);

    Codec<T> valueCodec();

    Type<? extends SelectItemModelProperty<T>, T> type();

    record Type<P extends SelectItemModelProperty<T>, T>(MapCodec<P> mapCodec, Codec<T> valueCodec) {
        public static <P extends SelectItemModelProperty<T>, T> Type<P, T> create(MapCodec<P> mapCodec, Codec<T> valueCodec) {
            return new Type<>(mapCodec, valueCodec);
        }
    }
}
