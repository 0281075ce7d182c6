// Stand-in for Minecraft: the select properties item model files can name.
package net.minecraft.client.renderer.item.properties.select;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class SelectItemModelProperties {
    public static final ExtraCodecs.LateBoundIdMapper<Identifier, SelectItemModelProperty.Type<?, ?>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    private SelectItemModelProperties() {
    }
}
