// Stand-in for Minecraft: the recipes from data/<namespace>/recipe plus the built-in dyeing and trim recipes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.StandInData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.StandInResources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Recipes sit in one list searched in insertion order; dyeing and the coast trim are added in
 * code, and only shaped crafting and smithing transform are read from JSON, any other type
 * throwing where Minecraft reads many more.
 */
public class RecipeManager {
    private static final ResourceKey<net.minecraft.core.Registry<Recipe<?>>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));
    private static RegistryAccess registries;
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager(RegistryAccess registries) {
        RecipeManager.registries = registries;
        add(Identifier.withDefaultNamespace("armor_dye"), new DyeRecipe());
        add(Identifier.withDefaultNamespace("coast_armor_trim_smithing_template_smithing_trim"),
                new SmithingTrimRecipe(Items.COAST_ARMOR_TRIM_SMITHING_TEMPLATE, "coast"));
        StandInResources.list("data", "recipe/").forEach((path, text) -> {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            Identifier id = StandInData.idOf(path, "recipe/");
            switch (json.get("type").getAsString()) {
                case "minecraft:crafting_shaped" -> add(id, ShapedRecipe.fromJson(json));
                case "minecraft:smithing_transform" -> add(id, SmithingTransformRecipe.fromJson(json));
                default -> throw new IllegalStateException("Recipe type the stand-in lacks: " + json.get("type"));
            }
        });
    }

    static RegistryAccess registries() {
        return registries;
    }

    static ItemStack resultFromJson(JsonObject json) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString())).orElseThrow(),
                json.has("count") ? json.get("count").getAsInt() : 1);
    }

    private void add(Identifier id, Recipe<?> recipe) {
        recipes.add(new RecipeHolder<>(ResourceKey.create(REGISTRY, id), recipe));
    }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((Recipe<I>) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    /** What a crafting grid or smithing table shows as its result. */
    public <I, T extends Recipe<I>> ItemStack resultFor(RecipeType<T> type, I input, ServerLevel level) {
        return getRecipeFor(type, input, level).map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
    }
}
