// Stand-in for Minecraft: the in-game GUI: the open screen or overlay, and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;
    private Object overlay;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public Object overlay() {
        return overlay;
    }

    public void setOverlay(Object overlay) {
        this.overlay = overlay;
    }
}
