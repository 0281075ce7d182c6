// Stand-in for Minecraft: the local difficulty at a place.
package net.minecraft.world;

public record DifficultyInstance(float specialMultiplier) {
    public float getSpecialMultiplier() {
        return specialMultiplier;
    }
}
