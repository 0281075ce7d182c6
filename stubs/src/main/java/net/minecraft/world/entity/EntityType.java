// Stand-in for Minecraft: a kind of entity: its factory, size and name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Built directly from a factory, name and sizes; getDescription gives the literal name, where
 * Minecraft gives a translatable component.
 */
public final class EntityType<T extends Entity> {
    private final Factory<T> factory;
    private final String name;
    private final float width, height, eyeHeight;

    public EntityType(Factory<T> factory, String name, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float eyeHeight() {
        return eyeHeight;
    }

    public Component getDescription() {
        return Component.literal(name);
    }

    @Override
    public String toString() {
        return name;
    }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
