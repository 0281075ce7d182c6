/*
 * Checks which item model and tint list the client resolves for held gloves. heldModels equips
 * both hands, runs one tick, renders a frame and returns the resolved models in submission order,
 * which the assertions expect as main hand then off hand. model builds an expected entry from a
 * path under the mod's item folder and its tints.
 */
package calravel.boxinggloves.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;

class GloveModelTest extends ClientTest {
    private List<ItemModelResolver.Resolved> heldModels(ItemStack main, ItemStack off) {
        player.setItemSlot(EquipmentSlot.MAINHAND, main);
        player.setItemSlot(EquipmentSlot.OFFHAND, off);
        client.runTick();
        return client.renderFrame(0.0F).submits().items.stream().map(SubmitNodeCollector.SubmittedItem::model).toList();
    }

    private static ItemModelResolver.Resolved model(String path, Integer... tints) {
        return new ItemModelResolver.Resolved(BoxingGloves.id("item/" + path), List.of(tints));
    }

    @Test
    void aTrimmedGloveShowsTheTrimmedModelTintedWithItsMaterialColour() {
        ItemStack glove = new ItemStack(BoxingGloves.BOXING_GLOVE);
        glove.set(DataComponents.TRIM, new ArmorTrim(
                level.registryAccess().lookupOrThrow(Registries.TRIM_MATERIAL).get(Identifier.withDefaultNamespace("gold")).orElseThrow(),
                level.registryAccess().lookupOrThrow(Registries.TRIM_PATTERN).get(Identifier.withDefaultNamespace("coast")).orElseThrow()));
        // The gold, coast-trimmed glove resolves to the trimmed model with 0xFFDEB12D, the trim
        // material's colour, as its last tint. The untrimmed netherite glove keeps its plain model
        // with -1, opaque white, in that place.
        assertEquals(List.of(model("boxing_glove_trimmed", -5231066, 0xFFDEB12D), model("netherite_lined_boxing_glove", -5231066, -1)),
                heldModels(glove, new ItemStack(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE)));
    }

    @Test
    void anUnregisteredPatternSelectsByItsAssetIdAndAColourlessMaterialTintsWhite() {
        ItemStack glove = new ItemStack(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE);
        glove.set(DataComponents.TRIM, new ArmorTrim(Holder.direct(new TrimMaterial("plain", Component.literal("Plain"))),
                Holder.direct(new TrimPattern(Identifier.withDefaultNamespace("bolt"), Component.literal("Bolt")))));
        // A pattern made with Holder.direct is not in the registry, yet the trimmed model is still
        // chosen by its asset id. A material without a colour tints -1, white. The sprinkle disc
        // resolves with no tints.
        assertEquals(List.of(model("netherite_lined_boxing_glove_trimmed", -5231066, -1, -1), model("sprinkle_disc")),
                heldModels(glove, new ItemStack(BoxingGloves.SPRINKLE_DISC)));
    }
}
