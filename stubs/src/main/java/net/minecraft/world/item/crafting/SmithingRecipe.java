// Stand-in for Minecraft: a smithing table recipe.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }
}
