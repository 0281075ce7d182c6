// Stand-in for Minecraft: the server end of a player's connection: packets sent to it, and packets it received.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    /** Every payload this player was sent, as decoded on arrival. */
    public final List<CustomPacketPayload> sent = new ArrayList<>();
    /** Every payload the client sent, as decoded on arrival. */
    public final List<CustomPacketPayload> received = new ArrayList<>();
    private final Deque<CustomPacketPayload> incoming = new ArrayDeque<>();
    /** The client on the other end, or null for a player without one. */
    public ClientPacketListener client;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer server() {
        return server;
    }

    /** A decoded payload for the client. */
    public void send(CustomPacketPayload payload) {
        sent.add(payload);
        if (client != null) client.queue(payload);
    }

    /** A decoded payload from the client, handled on the next server tick. */
    public void queue(CustomPacketPayload payload) {
        received.add(payload);
        incoming.add(payload);
    }

    public void handleQueued() {
        while (!incoming.isEmpty()) ServerPlayNetworking.receive(this, incoming.poll());
    }
}
