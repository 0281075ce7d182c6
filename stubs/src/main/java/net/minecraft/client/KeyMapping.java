// Stand-in for Minecraft: a key binding: held or not, and the presses not yet handled.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    /** The player presses (true) or releases (false) the key; a press counts as one click. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    /** Released, with no presses left to handle, as when a world is joined. */
    public void release() {
        down = false;
        clickCount = 0;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
