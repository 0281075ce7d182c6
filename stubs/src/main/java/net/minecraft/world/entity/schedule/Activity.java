// Stand-in for Minecraft: what a brain is doing.
package net.minecraft.world.entity.schedule;

public record Activity(String name) {
    public static final Activity IDLE = new Activity("idle");
    public static final Activity FIGHT = new Activity("fight");
    public static final Activity ADMIRE_ITEM = new Activity("admire_item");
}
