// Stand-in for Minecraft: the game server: registries and data, one level, players, ticking and stopping.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Keeps a single level, the overworld, with PvP fixed on, where Minecraft has several dimensions;
 * stopping fires the Fabric events around disconnecting each player but saves nothing.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipes = new RecipeManager(registryAccess);
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private boolean pvp = true;
    private boolean running = true;

    public MinecraftServer() {
        overworld = new ServerLevel(this);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    /** A player joins the level with a connection; it has no client unless one attaches to the connection. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.connection = new ServerGamePacketListenerImpl(this, player);
        overworld.addFreshEntity(player);
        playerList.add(player);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        playerList.remove(player);
        player.discard();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
    }

    /** One server tick: handle the packets players sent, tick the level, then the end-of-tick listeners. */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        // Client packets are handled inside the tick, before the level ticks, whereas Minecraft
        // runs them as server-thread tasks between ticks.
        for (ServerPlayer player : playerList.getPlayers()) player.connection.handleQueued();
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        if (!running) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer player : playerList.getPlayers()) disconnect(player);
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
