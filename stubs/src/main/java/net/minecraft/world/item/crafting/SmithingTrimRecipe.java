// Stand-in for Minecraft: smithing that trims a trimmable item with a pattern template and a material.
package net.minecraft.world.item.crafting;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.level.Level;

public class SmithingTrimRecipe implements SmithingRecipe {
    public static final TagKey<Item> TRIMMABLE = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("trimmable_armor"));
    private static final Map<Item, String> MATERIALS = Map.of(Items.IRON_INGOT, "iron", Items.GOLD_INGOT, "gold",
            Items.DIAMOND, "diamond", Items.NETHERITE_INGOT, "netherite");
    private final Item template;
    private final String pattern;

    public SmithingTrimRecipe(Item template, String pattern) {
        this.template = template;
        this.pattern = pattern;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return input.template().is(template) && input.base().is(TRIMMABLE) && MATERIALS.containsKey(input.addition().getItem());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        // Minecraft gives an empty stack when the base already has this exact trim, but this stub
        // always returns a trimmed copy.
        ItemStack output = input.base().copyWithCount(1);
        var registries = RecipeManager.registries();
        output.set(DataComponents.TRIM, new ArmorTrim(
                registries.lookupOrThrow(Registries.TRIM_MATERIAL).get(Identifier.withDefaultNamespace(MATERIALS.get(input.addition().getItem()))).orElseThrow(),
                registries.lookupOrThrow(Registries.TRIM_PATTERN).get(Identifier.withDefaultNamespace(pattern)).orElseThrow()));
        return output;
    }
}
