// Stand-in for Minecraft: whether the game has grabbed the mouse.
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed = true;

    public boolean isMouseGrabbed() {
        return grabbed;
    }
}
