// Stand-in for Minecraft: a crafting table's screen: a 3x3 grid and its result slot.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingMenu {
    private final ServerPlayer player;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(3, 3);
    private final ResultSlot resultSlot;

    public CraftingMenu(ServerPlayer player) {
        this.player = player;
        resultSlot = new ResultSlot(player, craftSlots);
    }

    public void setItem(int slot, ItemStack stack) {
        craftSlots.setItem(slot, stack);
    }

    public ItemStack getResult() {
        return player.level().recipeAccess().resultFor(RecipeType.CRAFTING, craftSlots.asCraftInput(), player.level());
    }

    /** The player takes the result; empty when nothing is crafted. */
    public ItemStack takeResult() {
        ItemStack result = getResult();
        if (!result.isEmpty()) resultSlot.onTake(player, result);
        return result;
    }
}
