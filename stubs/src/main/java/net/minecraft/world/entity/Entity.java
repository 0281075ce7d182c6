// Stand-in for Minecraft: an entity with position, motion, a bounding box and block collision.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A much reduced Entity: there is no riding, team, pose or custom-name state, so the queries on
 * those return fixed values, and block collision has no step-up.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    protected Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    protected final RandomSource random = RandomSource.create();
    public double xo, yo, zo;
    public boolean horizontalCollision, verticalCollision;
    /** Set when the server changed this entity's motion and must tell the client. */
    public boolean syncVelocity;
    public int tickCount;
    public float fallDistance;
    private float yRot, xRot;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public boolean is(EntityType<?> other) {
        return type == other;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Component getDisplayName() {
        return getName();
    }

    public Component getName() {
        // Always the type's description, whereas Minecraft first returns a custom name when one is
        // set.
        return type.getDescription();
    }

    // Position and motion

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float half = type.width() / 2;
        bb = new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getY(double heightFraction) {
        return position.y + type.height() * heightFraction;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns this entity so it looks at the point. */
    public void lookAt(Vec3 target) {
        Vec3 delta = target.subtract(getEyePosition());
        yRot = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
        xRot = (float) Math.toDegrees(-Math.atan2(delta.y, delta.horizontalDistance()));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    /** Moves by delta, stopped by the level's solid blocks one axis at a time (y, then x, then z). */
    public void move(MoverType type, Vec3 delta) {
        if (delta.lengthSqr() == 0) return; // a zero move keeps onGround and the collision flags
        double dx = delta.x, dy = delta.y, dz = delta.z;
        AABB box = bb;
        // Collision here has no step-up height, so even a low ledge stops horizontal motion,
        // unlike Minecraft, where entities climb low ledges.
        java.util.List<AABB> blocks = level.blockBoxes(box.expandTowards(delta).inflate(1.0E-7));
        for (AABB block : blocks) dy = box.collide(block, 1, dy);
        box = box.move(0, dy, 0);
        for (AABB block : blocks) dx = box.collide(block, 0, dx);
        box = box.move(dx, 0, 0);
        for (AABB block : blocks) dz = box.collide(block, 2, dz);
        horizontalCollision = dx != delta.x || dz != delta.z;
        verticalCollision = dy != delta.y;
        boolean landed = verticalCollision && delta.y < 0;
        setPos(position.x + dx, position.y + dy, position.z + dz);
        onGround = landed;
        deltaMovement = new Vec3(dx != delta.x ? 0 : deltaMovement.x, dy != delta.y ? 0 : deltaMovement.y,
                dz != delta.z ? 0 : deltaMovement.z);
        if (landed) {
            if (fallDistance > 0 && level instanceof ServerLevel server) causeFallDamage(server, fallDistance);
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    protected void causeFallDamage(ServerLevel level, float distance) {
    }

    // Life cycle

    public void tick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        tickCount++;
        // Fire here counts down with no fire immunity check and is not put out by water or rain,
        // as it is in Minecraft.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) {
                hurtServer(server, damageSources().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        // Always false, since this stub has no vehicles; in Minecraft it is true while riding.
        return false;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        // Always false, since no vehicles exist here.
        return false;
    }

    public boolean isInLiquid() {
        // Always false; Minecraft reports true in water or lava.
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        // Always false; Minecraft checks team membership.
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        // Follows the shift flag directly, where Minecraft checks for the crouching pose.
        return shiftKeyDown;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public ItemEntity spawnAtLocation(ServerLevel level, Item item) {
        return spawnAtLocation(level, new ItemStack(item));
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Copies what a client sees of this entity from the server's copy. */
    public void syncFrom(Entity server) {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        setPos(server.getX(), server.getY(), server.getZ());
        deltaMovement = server.deltaMovement;
        yRot = server.yRot;
        xRot = server.xRot;
        onGround = server.onGround;
        shiftKeyDown = server.shiftKeyDown;
        horizontalCollision = server.horizontalCollision;
        remainingFireTicks = server.remainingFireTicks;
        removed = server.removed;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + position;
    }
}
