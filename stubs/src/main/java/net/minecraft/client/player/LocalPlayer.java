// Stand-in for Minecraft: the player this client controls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    private boolean handsBusy;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public boolean isHandsBusy() {
        return handsBusy;
    }
}
