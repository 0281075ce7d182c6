/*
 * Registers the trim pattern select property and the trim material tint source under the
 * boxinggloves namespace, so item model definitions can refer to them by id.
 */
package calravel.boxinggloves.client.assets;

import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.resources.Identifier;

/**
 * Registers the client asset hooks that the glove item models use.
 */
public final class GloveVisuals {

    private GloveVisuals() {
    }

    /**
     * Item model definitions look these types up by id while they are decoded, so this has to run
     * before models load.
     */
    public static void initialize() {
        SelectItemModelProperties.ID_MAPPER.put(
                Identifier.fromNamespaceAndPath("boxinggloves", "trim_pattern"), GloveTrimPatternProperty.TYPE);
        ItemTintSources.ID_MAPPER.put(
                Identifier.fromNamespaceAndPath("boxinggloves", "trim_material"), GloveTrimMaterialTint.MAP_CODEC);
    }
}
