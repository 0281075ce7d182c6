// Stand-in for Minecraft: an item stack lying in the world, with who threw it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private Entity owner;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityTypes.ITEM, level);
        moveTo(x, y, z);
        this.item = item;
        pickupDelay = 10;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setThrower(Entity thrower) {
        owner = thrower;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !item.isEmpty();
    }

    @Override
    public void tick() {
        super.tick();
        // Only the pickup delay counts down here; Minecraft's item entity also ages, removing
        // itself after five minutes, and merges with nearby stacks.
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        item = ((ItemEntity) server).item.copy();
    }
}
