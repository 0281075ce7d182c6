/*
 * Supplies an item model tint from the text color of the stack's trim material, so a tinted glove
 * layer takes the trim's color. The source has no settings, so its map codec is a unit codec that
 * always yields one shared instance.
 */
package calravel.boxinggloves.client.assets;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;

/// [ItemTintSource] that emits the trim material's text color as the ItemStack tint color.
public record GloveTrimMaterialTint() implements ItemTintSource {
    public static final MapCodec<GloveTrimMaterialTint> MAP_CODEC = MapCodec.unit(new GloveTrimMaterialTint());


    @Override
    public int calculate(ItemStack stack, ClientLevel clientLevel, LivingEntity entity) {
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        if (trim == null) {
            // -1 has all bits set, which is opaque white, so an untrimmed stack gets no tint.
            return -1;
        }
        TrimMaterial material = trim.material().value();
        TextColor color = material.description().getStyle().getColor();
        // The text color value carries only RGB, so OR-ing in 0xFF000000 makes it fully opaque:
        // 0x336699 becomes 0xFF336699. A material description with no color falls back to white
        // like the no-trim case.
        return color == null ? -1 : 0xFF000000 | color.getValue();
    }

    @Override
    public MapCodec<GloveTrimMaterialTint> type() {
        return MAP_CODEC;
    }
}
