// Stand-in for Minecraft: the slots of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer {
    CraftingInput asCraftInput();
}
