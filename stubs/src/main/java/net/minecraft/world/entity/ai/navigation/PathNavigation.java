// Stand-in for Minecraft: walks a mob straight toward a point or an entity (no path finding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity target, double speed) {
        targetEntity = target;
        this.speed = speed;
        // This is always true here; Minecraft returns false when no path to the entity is found.
        return true;
    }

    public void stop() {
        targetEntity = null;
    }

    public boolean isDone() {
        return targetEntity == null;
    }

    public void tick() {
        if (targetEntity == null) return;
        Vec3 toward = targetEntity.position().subtract(mob.position());
        if (toward.horizontalDistanceSqr() < 0.25) {
            stop();
            return;
        }
        Vec3 step = new Vec3(toward.x, 0, toward.z).normalize().scale(0.1 * speed);
        Vec3 motion = mob.getDeltaMovement();
        mob.setDeltaMovement(step.x, motion.y, step.z);
    }
}
