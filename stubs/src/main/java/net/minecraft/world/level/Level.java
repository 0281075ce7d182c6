// Stand-in for Minecraft: a world: its entities, a set of solid blocks, game time and registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final boolean clientSide;
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(RegistryAccess registryAccess, boolean clientSide) {
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
        damageSources = new DamageSources(registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    // Blocks: every block is air or a solid full cube.

    public void setSolid(BlockPos pos, boolean solid) {
        if (solid) solidBlocks.add(pos);
        else solidBlocks.remove(pos);
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Every position within 30 million blocks on x and z counts as loaded here; Minecraft only
        // reports chunks that are actually loaded.
        return Math.abs(pos.x()) < 30_000_000 && Math.abs(pos.z()) < 30_000_000;
    }

    /** The boxes of the solid blocks that touch the area. */
    public List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : solidBlocks) {
            AABB box = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            if (box.intersects(area)) boxes.add(box);
        }
        return boxes;
    }

    /** The first solid block on the segment; fluids are never solid here. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        BlockHitResult best = null;
        double nearest = Double.MAX_VALUE;
        // The context's block mode and entity are not read: every solid cube stops the ray
        // whatever the mode, unlike Minecraft, where the collider, outline and visual shapes of a
        // block can differ.
        for (AABB box : blockBoxes(new AABB(from, to).inflate(1.0E-7))) {
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearest) {
                nearest = from.distanceToSqr(hit.get());
                best = new BlockHitResult(hit.get(), BlockPos.containing(box.minX, box.minY, box.minZ), false);
            }
        }
        return best != null ? best : new BlockHitResult(to, BlockPos.containing(to), true);
    }

    // Entities

    public void addFreshEntity(Entity entity) {
        // The entity is always added and nothing is returned, whereas Minecraft's addFreshEntity
        // returns false when it refuses the entity.
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Ticks every entity once and forgets removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
