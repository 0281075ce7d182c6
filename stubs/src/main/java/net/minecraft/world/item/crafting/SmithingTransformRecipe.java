// Stand-in for Minecraft: smithing that turns the base into another item, keeping its components.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result)
        implements SmithingRecipe {
    public static SmithingTransformRecipe fromJson(JsonObject json) {
        return new SmithingTransformRecipe(Ingredient.fromJson(json.get("template")), Ingredient.fromJson(json.get("base")),
                Ingredient.fromJson(json.get("addition")), RecipeManager.resultFromJson(json.getAsJsonObject("result")));
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        ItemStack output = result.copy();
        ItemStack base = input.base();
        // Only these four components are copied from the base here, while Minecraft's transform
        // recipe carries over all of the base's components.
        for (net.minecraft.core.component.DataComponentType<?> type : new net.minecraft.core.component.DataComponentType<?>[]{
                net.minecraft.core.component.DataComponents.ENCHANTMENTS, net.minecraft.core.component.DataComponents.DYED_COLOR,
                net.minecraft.core.component.DataComponents.TRIM, net.minecraft.core.component.DataComponents.DAMAGE}) {
            copy(base, output, type);
        }
        return output;
    }

    private static <T> void copy(ItemStack from, ItemStack to, net.minecraft.core.component.DataComponentType<T> type) {
        if (from.has(type)) to.set(type, from.get(type));
    }
}
