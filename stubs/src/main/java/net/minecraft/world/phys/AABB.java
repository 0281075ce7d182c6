// Stand-in for Minecraft: an axis-aligned box with ray clipping and sweep collision.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB expandTowards(Vec3 delta) {
        return new AABB(minX + Math.min(0, delta.x), minY + Math.min(0, delta.y), minZ + Math.min(0, delta.z),
                maxX + Math.max(0, delta.x), maxY + Math.max(0, delta.y), maxZ + Math.max(0, delta.z));
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY
                && point.z >= minZ && point.z < maxZ;
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    /** The first point where the segment from-to enters this box (slab method). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double enter = 0, exit = 1;
        double[] start = {from.x, from.y, from.z}, delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis], t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        // A segment that starts inside the box gives its start point here, since enter stays 0,
        // while Minecraft's clip only reports a face entered along the segment and so gives empty
        // in that case.
        return Optional.of(from.lerp(to, enter));
    }

    /** How far this box may move along one axis (0 x, 1 y, 2 z) before it touches the other box. */
    public double collide(AABB other, int axis, double offset) {
        boolean overlapX = maxX > other.minX && minX < other.maxX;
        boolean overlapY = maxY > other.minY && minY < other.maxY;
        boolean overlapZ = maxZ > other.minZ && minZ < other.maxZ;
        if (axis == 0 && overlapY && overlapZ) {
            if (offset > 0 && maxX <= other.minX) return Math.min(offset, other.minX - maxX);
            if (offset < 0 && minX >= other.maxX) return Math.max(offset, other.maxX - minX);
        } else if (axis == 1 && overlapX && overlapZ) {
            if (offset > 0 && maxY <= other.minY) return Math.min(offset, other.minY - maxY);
            if (offset < 0 && minY >= other.maxY) return Math.max(offset, other.maxY - minY);
        } else if (axis == 2 && overlapX && overlapY) {
            if (offset > 0 && maxZ <= other.minZ) return Math.min(offset, other.minZ - maxZ);
            if (offset < 0 && minZ >= other.maxZ) return Math.max(offset, other.maxZ - minZ);
        }
        return offset;
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
