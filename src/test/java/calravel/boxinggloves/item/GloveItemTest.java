/*
 * Checks the glove items and the music disc: attack attributes, durability, repair items, fire
 * resistance, creative tabs, the disc's jukebox sound, and which enchantments a glove accepts.
 */
package calravel.boxinggloves.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.item.v1.EnchantingContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;
import calravel.boxinggloves.combat.CombatMath;

class GloveItemTest extends GameTest {
    @Test
    void glovesAndDiscHaveTheirPropertiesTabsAndSong() {
        // A netherite glove in the off hand leaves attack damage at the base 1.0, so only the
        // main-hand glove below sets it.
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE));
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Both glove kinds have their attack damage and speed attributes checked against
        // CombatMath's formulas.
        for (boolean netherite : new boolean[]{false, true}) {
            ItemStack glove = new ItemStack(netherite ? BoxingGloves.NETHERITE_LINED_BOXING_GLOVE : BoxingGloves.BOXING_GLOVE);
            player.setItemSlot(EquipmentSlot.MAINHAND, glove);
            assertEquals(CombatMath.baseDamage(netherite), player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-9);
            assertEquals(CombatMath.attackSpeed(netherite, 0), player.getAttributeValue(Attributes.ATTACK_SPEED), 1.0E-9);
            assertEquals(netherite ? 2031 : 192, glove.getMaxDamage());
            assertEquals(netherite ? Items.NETHERITE_INGOT : Items.LEATHER, glove.get(DataComponents.REPAIRABLE));
            assertEquals(netherite, glove.has(DataComponents.FIRE_RESISTANT));
        }
        // The combat tab lists the leather glove before the netherite one; the disc goes under
        // tools and utilities.
        assertEquals(List.of(BoxingGloves.BOXING_GLOVE, BoxingGloves.NETHERITE_LINED_BOXING_GLOVE), items(CreativeModeTabs.COMBAT));
        assertEquals(List.of(BoxingGloves.SPRINKLE_DISC), items(CreativeModeTabs.TOOLS_AND_UTILITIES));

        // A disc played in a jukebox at (2, 0, 2) plays the disc's own sound event.
        level.playJukebox(new BlockPos(2, 0, 2), new ItemStack(BoxingGloves.SPRINKLE_DISC));
        assertEquals(BoxingGloves.DISC_S_SOUND, level.sounds.getLast().sound());
    }

    @Test
    void glovesTakeOnlyTheirEnchantments() {
        ItemStack glove = new ItemStack(BoxingGloves.BOXING_GLOVE);
        var registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Each of these must be accepted as a primary enchantment, including the four from the
        // mod.
        for (String name : List.of("smite", "bane_of_arthropods", "fire_aspect", "knockback", "looting", "unbreaking",
                "mending", "vanishing_curse", "boxinggloves:rising", "boxinggloves:vulcan", "boxinggloves:jab", "boxinggloves:soaring")) {
            assertTrue(glove.canBeEnchantedWith(registry.get(Identifier.parse(name)).orElseThrow(), EnchantingContext.PRIMARY), name);
        }
        // Sharpness, Sweeping Edge and Efficiency are refused even in the looser acceptable
        // context.
        for (String name : List.of("sharpness", "sweeping_edge", "efficiency")) {
            assertFalse(glove.canBeEnchantedWith(registry.get(Identifier.parse(name)).orElseThrow(), EnchantingContext.ACCEPTABLE), name);
        }
        // A direct holder carries the Rising value with no registry key, and the glove refuses it,
        // so acceptance depends on the key and not only on the value.
        Holder<Enchantment> unkeyed = Holder.direct(registry.get(BoxingGloves.id("rising")).orElseThrow().value());
        assertFalse(glove.canBeEnchantedWith(unkeyed, EnchantingContext.ACCEPTABLE));
    }

    /**
     * Lists the items the given creative tab builds, in order.
     */
    private static List<Item> items(ResourceKey<CreativeModeTab> tab) {
        return CreativeModeTabs.buildContents(tab).items().stream().map(ItemStack::getItem).toList();
    }
}
