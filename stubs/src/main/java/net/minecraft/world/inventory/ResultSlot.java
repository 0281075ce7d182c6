// Stand-in for Minecraft: a crafting result slot; taking from it uses up one of each ingredient.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots) {
        this.player = player;
        this.craftSlots = craftSlots;
    }

    public void onTake(Player player, ItemStack carried) {
        TransientCraftingContainer grid = (TransientCraftingContainer) craftSlots;
        for (int slot = 0; slot < grid.getContainerSize(); slot++) {
            if (!grid.getItem(slot).isEmpty()) grid.getItem(slot).shrink(1);
        }
    }
}
