// Stand-in for Minecraft: the server's world; it records the sounds and particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public boolean isPvpAllowed() {
        return server.isPvpAllowed();
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    /**
     * Misses players beyond ±3.0E7 horizontally or ±1.0E4 vertically, whereas Minecraft returns
     * every player in the level.
     */
    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3.0E7, -1.0E4, -3.0E7,
                3.0E7, 1.0E4, 3.0E7), player -> true);
    }

    /**
     * Only records the sound and ignores except; Minecraft sends it to nearby players other than
     * except.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    /** A jukebox at pos plays the song of the disc put in it, if the disc has one. */
    public void playJukebox(BlockPos pos, ItemStack disc) {
        var song = disc.get(DataComponents.JUKEBOX_PLAYABLE);
        if (song == null) return;
        registryAccess().lookupOrThrow(Registries.JUKEBOX_SONG).get(song).ifPresent(holder -> playSound(null, pos.getX() + 0.5,
                pos.getY() + 0.5, pos.getZ() + 0.5, holder.value().soundEvent().value(), SoundSource.RECORDS, 4.0F, 1.0F));
    }

    /**
     * Records the call and returns count, ignoring spread and speed; Minecraft returns how many
     * players received the particles.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist,
                             double zDist, double speed) {
        particles.add(new SentParticles(type, x, y, z, count));
        return count;
    }

    public void tick() {
        gameTime++;
        tickEntities();
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
                              float pitch) {
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {
    }
}
