// Stand-in for Minecraft: what a recipe slot accepts: items or an item tag.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Ingredient(List<Item> items, List<TagKey<Item>> tags) {
    public static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        // An empty array gives an ingredient that matches nothing here, while Minecraft rejects an
        // empty ingredient.
        for (JsonElement part : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            String id = part.getAsString();
            if (id.startsWith("#")) tags.add(TagKey.create(Registries.ITEM, Identifier.parse(id.substring(1))));
            else items.add(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)).orElseThrow());
        }
        return new Ingredient(items, tags);
    }

    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is));
    }
}
