/*
 * Grants glove advancements by checking what a crafting or smithing input produces and what
 * players hold. crafted and smithed look up the recipe matching the given input, assemble its
 * result, and ignore anything that is not a glove. They then award by recipe id, recipe class and
 * item components. tick checks every online player's hands each server tick. Repeated awards go
 * through GloveAdvancements.award, which reports false for an advancement that is missing or
 * already done.
 */
package calravel.boxinggloves.advancement;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.DyeRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;

import calravel.boxinggloves.BoxingGloves;

/** Advancement event listeners for crafting, dyeing, smithing, and equipping the glove. */
public final class GloveItemAdvancements {
    private GloveItemAdvancements() {
    }

    /**
     * Non-server players return at once, so the recipe lookup only runs server-side.
     */
    public static void crafted(Player player, CraftingInput input) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        ServerLevel level = serverPlayer.level();
        level.recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, level)
                .ifPresent(recipe -> {
                    ItemStack output = recipe.value().assemble(input);

                    if (!BoxingGloves.isGlove(output)) {
                        return;
                    }

                    // Both the recipe id and the output item must match. A dye recipe that yields
                    // a plain glove therefore cannot grant lets_box.
                    if (recipe.id().identifier().equals(BoxingGloves.id("boxing_glove"))
                            && output.is(BoxingGloves.BOXING_GLOVE)) {
                        GloveAdvancements.award(serverPlayer, "lets_box");
                    }

                    // The dye check depends on the recipe class and the DYED_COLOR component, not
                    // on which glove it is, so dyeing either glove counts.
                    if (recipe.value() instanceof DyeRecipe
                            && output.has(DataComponents.DYED_COLOR)) {
                        GloveAdvancements.award(serverPlayer, "to_dye_for");
                    }
                });
    }

    public static void smithed(Player player, SmithingRecipeInput input) {
        // Checking the base before the recipe lookup skips that lookup for every non-glove
        // smithing input.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !BoxingGloves.isGlove(input.base())) {
            return;
        }

        ServerLevel level = serverPlayer.level();
        level.recipeAccess()
                .getRecipeFor(RecipeType.SMITHING, input, level)
                .ifPresent(recipe -> {
                    ItemStack output = recipe.value().assemble(input);

                    if (!BoxingGloves.isGlove(output)) {
                        return;
                    }

                    if (recipe.value() instanceof SmithingTrimRecipe
                            && output.has(DataComponents.TRIM)) {
                        GloveAdvancements.award(serverPlayer, "fit_and_trim");
                    }

                    // Upgrading a plain glove also grants lets_box. A player who got the glove
                    // without crafting it still receives it here.
                    if (recipe.id().identifier().equals(
                            BoxingGloves.id("netherite_lined_boxing_glove"))
                            && input.base().is(BoxingGloves.BOXING_GLOVE)
                            && output.is(BoxingGloves.NETHERITE_LINED_BOXING_GLOVE)) {
                        GloveAdvancements.award(serverPlayer, "lets_box");
                        GloveAdvancements.award(serverPlayer, "netherite_better");
                    }
                });
    }

    /** Checks every online player's hands at the end of each server tick. */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            checkEquipment(player);
        }
    }

    /**
     * Both hands must hold a glove at the same tick; one glove in either hand alone grants
     * nothing.
     */
    public static void checkEquipment(ServerPlayer player) {
        if (BoxingGloves.isGlove(player.getMainHandItem())
                && BoxingGloves.isGlove(player.getOffhandItem())) {
            GloveAdvancements.award(player, "it_takes_two");
        }
    }
}
