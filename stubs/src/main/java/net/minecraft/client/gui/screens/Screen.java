// Stand-in for Minecraft: an open screen, such as the inventory or the pause menu.
package net.minecraft.client.gui.screens;

public class Screen {
}
