/*
 * Notifies GloveItemAdvancements each time a player takes a crafting result, passing the grid
 * contents as a craft input.
 */
package calravel.boxinggloves.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import calravel.boxinggloves.advancement.GloveItemAdvancements;

@Mixin(ResultSlot.class)
public abstract class GloveCraftingAdvancementsMixin {
    @Shadow @Final private CraftingContainer craftSlots;

    /**
     * Injected at HEAD, so the grid is read before the rest of onTake runs. It fires for every
     * crafted result and leaves matching gloves to crafted.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void boxinggloves$craftedGlove(Player player, ItemStack carried, CallbackInfo ci) {
        GloveItemAdvancements.crafted(player, craftSlots.asCraftInput());
    }
}
