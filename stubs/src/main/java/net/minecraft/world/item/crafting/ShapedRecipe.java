// Stand-in for Minecraft: a shaped crafting recipe (pattern, key, result), mirrored shapes allowed.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapedRecipe(List<String> pattern, java.util.Map<Character, Ingredient> key, ItemStack result)
        implements CraftingRecipe {
    /**
     * Pattern symbols are not checked against the key here, so an undefined symbol fails only when
     * matched, as a NullPointerException; Minecraft rejects such a recipe on load.
     */
    public static ShapedRecipe fromJson(JsonObject json) {
        List<String> pattern = new ArrayList<>();
        json.getAsJsonArray("pattern").forEach(row -> pattern.add(row.getAsString()));
        java.util.Map<Character, Ingredient> key = new java.util.HashMap<>();
        json.getAsJsonObject("key").entrySet().forEach(entry -> key.put(entry.getKey().charAt(0), Ingredient.fromJson(entry.getValue())));
        return new ShapedRecipe(pattern, key, RecipeManager.resultFromJson(json.getAsJsonObject("result")));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int width = pattern.get(0).length(), height = pattern.size();
        for (int left = 0; left + width <= input.width(); left++) {
            for (int top = 0; top + height <= input.height(); top++) {
                if (matchesAt(input, left, top, false) || matchesAt(input, left, top, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int left, int top, boolean mirrored) {
        int width = pattern.get(0).length(), height = pattern.size();
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - left, py = y - top;
                char symbol = px >= 0 && py >= 0 && px < width && py < height
                        ? pattern.get(py).charAt(mirrored ? width - 1 - px : px) : ' ';
                ItemStack stack = input.getItem(x, y);
                if (symbol == ' ' ? !stack.isEmpty() : !key.get(symbol).test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
