// Stand-in for Minecraft: a crafting grid's items.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

/**
 * Takes no menu, so setItem notifies nothing; Minecraft's container tells its menu the slots
 * changed.
 */
public class TransientCraftingContainer implements CraftingContainer {
    private final int width, height;
    private final List<ItemStack> items;

    public TransientCraftingContainer(int width, int height) {
        this.width = width;
        this.height = height;
        items = new ArrayList<>(Collections.nCopies(width * height, ItemStack.EMPTY));
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public int getContainerSize() {
        return items.size();
    }

    @Override
    public CraftingInput asCraftInput() {
        return CraftingInput.of(width, height, items);
    }
}
