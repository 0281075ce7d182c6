// Stand-in for Minecraft: a player's hotbar selection; held items live in the player's equipment.
package net.minecraft.world.entity.player;

public class Inventory {
    private final Player player;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public Player player() {
        return player;
    }
}
