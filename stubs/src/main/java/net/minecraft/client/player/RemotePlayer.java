// Stand-in for Minecraft: another player, as this client sees them.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.getName().getString());
    }
}
