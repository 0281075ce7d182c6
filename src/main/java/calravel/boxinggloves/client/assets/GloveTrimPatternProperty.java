/*
 * Gives glove item models a select property whose value is the trim pattern on the stack, so model
 * definitions can choose a variant per pattern. A registered pattern yields its registry id, and a
 * pattern without a registry key yields its asset id. The property has no settings, so its type
 * pairs a unit map codec with a plain string codec for the case values.
 */
package calravel.boxinggloves.client.assets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimPattern;

/// [SelectItemModelProperty] that returns the current [TrimPattern] registry id, or its asset id when unregistered.
public record GloveTrimPatternProperty() implements SelectItemModelProperty<String> {

    /**
     * The map codec decodes the property itself, and Codec.STRING decodes the case values written
     * against it.
     */
    public static final Type<GloveTrimPatternProperty, String> TYPE =
            Type.create(MapCodec.unit(new GloveTrimPatternProperty()), Codec.STRING);

    @Override
    public String get(ItemStack itemStack, ClientLevel clientLevel, LivingEntity livingEntity, int seed, ItemDisplayContext itemDisplayContext) {
        ArmorTrim trim = itemStack.get(DataComponents.TRIM);
        if (trim == null) {
            // An untrimmed stack yields the empty string, which matches no case naming a pattern.
            return "";
        }

        Holder<TrimPattern> pattern = trim.pattern();
        // A holder bound to a registry entry has a key, so its id is used. A direct holder built
        // inline has none, so the lookup falls back to the pattern's own asset id.
        return pattern.unwrapKey()
                .map(key -> key.identifier().toString())
                .orElseGet(() -> pattern.value().assetId().toString());
    }

    @Override
    public Codec<String> valueCodec() {
        // This must agree with the value codec given to TYPE so that case values read and compare
        // the same way.
        return Codec.STRING;
    }

    @Override
    public Type<GloveTrimPatternProperty, String> type() {
        return TYPE;
    }
}
