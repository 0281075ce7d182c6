/*
 * Checks the glove item advancements through real menus and equipment: dyeing, crafting, trimming,
 * netherite upgrading and holding gloves in both hands. Each test reads progress with done, which
 * returns one flag per advancement path in the order given.
 */
package calravel.boxinggloves.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import calravel.boxinggloves.BoxingGloves;
import calravel.boxinggloves.GameTest;

class ItemAdvancementsTest extends GameTest {
    @Test
    void dyeingAndCraftingAGloveAward() {
        CraftingMenu menu = new CraftingMenu(player);
        // A glove in slot 0 with red dye in slot 4 is a dyeing recipe. Taking the result awards
        // to_dye_for but not lets_box, so dyeing an existing glove does not count as making one.
        menu.setItem(0, new ItemStack(BoxingGloves.BOXING_GLOVE));
        menu.setItem(4, new ItemStack(Items.RED_DYE));
        assertTrue(menu.takeResult().has(DataComponents.DYED_COLOR));
        assertEquals(List.of(false, true), done("lets_box", "to_dye_for"));

        // Row by row the grid is: empty, leather, empty; leather, white wool, leather; empty,
        // string, empty. Every slot is written, the empty ones with ItemStack.EMPTY, so nothing
        // from the dyeing layout stays in the grid.
        Item[] grid = {null, Items.LEATHER, null, Items.LEATHER, Items.WHITE_WOOL, Items.LEATHER, null, Items.STRING, null};
        for (int slot = 0; slot < 9; slot++) menu.setItem(slot, grid[slot] == null ? ItemStack.EMPTY : new ItemStack(grid[slot]));
        assertTrue(menu.takeResult().is(BoxingGloves.BOXING_GLOVE));
        assertEquals(List.of(true), done("lets_box"));
    }

    @Test
    void trimmingAndUpgradingAGloveAward() {
        SmithingMenu menu = new SmithingMenu(player);
        menu.setItem(0, new ItemStack(Items.COAST_ARMOR_TRIM_SMITHING_TEMPLATE));
        menu.setItem(1, new ItemStack(BoxingGloves.BOXING_GLOVE));
        menu.setItem(2, new ItemStack(Items.IRON_INGOT));
        assertTrue(menu.takeResult().has(DataComponents.TRIM));
        // A coast template, a glove and an iron ingot make a trimmed glove, which awards only
        // fit_and_trim.
        assertEquals(List.of(true, false, false), done("fit_and_trim", "lets_box", "netherite_better"));

        menu.setItem(0, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        menu.setItem(1, new ItemStack(BoxingGloves.BOXING_GLOVE));
        menu.setItem(2, new ItemStack(Items.NETHERITE_INGOT));
        assertTrue(menu.takeResult().is(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE));
        // The netherite upgrade awards netherite_better and also lets_box, unlike the dyeing
        // result above.
        assertEquals(List.of(true, true), done("lets_box", "netherite_better"));
    }

    @Test
    void glovesInBothHandsAwardOnTheNextServerTick() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BoxingGloves.BOXING_GLOVE));
        ticks(1);
        assertEquals(List.of(false), done("it_takes_two"));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE));
        // Equipping the second glove does not award at once; the award comes only with the next
        // server tick.
        assertEquals(List.of(false), done("it_takes_two"));
        ticks(1);
        assertEquals(List.of(true), done("it_takes_two"));
    }

    private List<Boolean> done(String... paths) {
        return java.util.Arrays.stream(paths).map(path -> player.getAdvancements()
                .isDone(player.level().getServer().getAdvancements().get(BoxingGloves.id(path)))).toList();
    }
}
