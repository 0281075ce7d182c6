// Stand-in for Minecraft: turns a mob toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity target, float maxYawChange, float maxPitchChange) {
        mob.lookAt(target.getEyePosition());
    }
}
