/*
 * Each time a result is taken from a smithing menu, this rebuilds the menu's recipe input and
 * passes it with the player to GloveItemAdvancements. That class judges the glove trim and
 * netherite-upgrade advancements from those inputs.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.advancement.GloveItemAdvancements;

@Mixin(SmithingMenu.class)
public abstract class GloveSmithingAdvancementsMixin {
    /**
     * Shadow of the menu's own createRecipeInput; calls are bound to the target method, so this
     * body never runs.
     */
    @Shadow
    private SmithingRecipeInput createRecipeInput() {
        throw new AssertionError();
    }

    /** Runs at HEAD, before onTake uses up the inputs. */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void boxinggloves$smithedGlove(Player player, ItemStack stack, CallbackInfo ci) {
        GloveItemAdvancements.smithed(player, createRecipeInput());
    }
}
