// Stand-in for Minecraft: dyeing one dyeable item with dyes sets its dyed colour.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;

public class DyeRecipe implements CraftingRecipe {
    public static final TagKey<Item> DYEABLE = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("dyeable"));

    /**
     * Only red and blue dye have colours here; Minecraft gives each dye its own.
     */
    private static int color(ItemStack stack) {
        return stack.is(Items.RED_DYE) ? 0xB02E26 : stack.is(Items.BLUE_DYE) ? 0x3C44AA : -1;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int dyeable = 0, dyes = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            if (stack.is(DYEABLE)) dyeable++;
            else if (color(stack) >= 0) dyes++;
            else return false;
        }
        return dyeable == 1 && dyes > 0;
    }

    /** The dyed item, coloured with the average of its dyes. */
    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = ItemStack.EMPTY;
        List<Integer> colors = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (stack.is(DYEABLE)) result = stack.copyWithCount(1);
            else if (color(stack) >= 0) colors.add(color(stack));
        }
        // Plain average of the dyes, without the item's old colour or Minecraft's brightness
        // rescaling: red plus blue gives 0x763968.
        int red = 0, green = 0, blue = 0;
        for (int rgb : colors) {
            red += rgb >> 16 & 0xFF;
            green += rgb >> 8 & 0xFF;
            blue += rgb & 0xFF;
        }
        int n = colors.size();
        result.set(DataComponents.DYED_COLOR, new DyedItemColor(red / n << 16 | green / n << 8 | blue / n));
        return result;
    }
}
