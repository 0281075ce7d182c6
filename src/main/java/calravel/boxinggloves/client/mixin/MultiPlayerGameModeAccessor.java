/*
 * Exposes the private ensureHasSentCarriedItem method of MultiPlayerGameMode, so client code can
 * make the client send its selected hotbar slot before acting.
 */
package calravel.boxinggloves.client.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(MultiPlayerGameMode.class)
public interface MultiPlayerGameModeAccessor {
    @Invoker("ensureHasSentCarriedItem")
    void boxinggloves$syncCarriedItem();
}
