// Stand-in for Minecraft: the client's side of player actions: attacking an entity, and telling the server the held slot.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft client;
    private int carriedIndex = -1;
    public int carriedItemSyncs;

    public MultiPlayerGameMode(Minecraft client) {
        this.client = client;
    }

    /** Tells the server which hotbar slot is held, if that changed. */
    private void ensureHasSentCarriedItem() {
        int selected = client.player.getInventory().getSelectedSlot();
        if (selected != carriedIndex) {
            carriedIndex = selected;
            carriedItemSyncs++;
        }
    }

    /** A vanilla attack; in singleplayer the server's copy of the player hits the server's copy of the target. */
    public void attack(Player player, Entity target) {
        ensureHasSentCarriedItem();
        ServerPlayer serverPlayer = client.getSingleplayerServer().getPlayerList().getPlayers().stream()
                .filter(candidate -> candidate.getId() == player.getId()).findFirst().orElseThrow();
        ServerLevel level = serverPlayer.level();
        Entity serverTarget = level.getEntity(target.getId());
        if (serverTarget == null || AttackEntityCallback.EVENT.invoker().interact(serverPlayer, level,
                InteractionHand.MAIN_HAND, serverTarget, new EntityHitResult(serverTarget, serverTarget.position())) != InteractionResult.PASS) {
            return;
        }
        serverTarget.hurtServer(level, level.damageSources().playerAttack(serverPlayer),
                (float) serverPlayer.getAttributeValue(Attributes.ATTACK_DAMAGE));
        player.swing(InteractionHand.MAIN_HAND);
    }
}
