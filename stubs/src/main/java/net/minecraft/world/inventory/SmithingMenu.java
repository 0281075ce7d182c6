// Stand-in for Minecraft: a smithing table's screen: template, base and addition, and the result.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

/**
 * Keeps the three inputs in a plain array and builds the result on demand; Minecraft's menu holds
 * them in slots.
 */
public class SmithingMenu {
    private final ServerPlayer player;
    private final ItemStack[] inputs = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

    public SmithingMenu(ServerPlayer player) {
        this.player = player;
    }

    public void setItem(int slot, ItemStack stack) {
        inputs[slot] = stack;
    }

    private SmithingRecipeInput createRecipeInput() {
        return new SmithingRecipeInput(inputs[0], inputs[1], inputs[2]);
    }

    public ItemStack getResult() {
        return player.level().recipeAccess().resultFor(RecipeType.SMITHING, createRecipeInput(), player.level());
    }

    /** The player takes the result; empty when nothing is made. */
    public ItemStack takeResult() {
        ItemStack result = getResult();
        if (!result.isEmpty()) onTake(player, result);
        return result;
    }

    protected void onTake(Player player, ItemStack stack) {
        for (ItemStack input : inputs) input.shrink(1);
    }
}
