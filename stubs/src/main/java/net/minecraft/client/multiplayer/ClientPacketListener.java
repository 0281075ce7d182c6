// Stand-in for Minecraft: the client end of the connection.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final Minecraft client;
    public final ServerGamePacketListenerImpl server;
    private final Deque<CustomPacketPayload> incoming = new ArrayDeque<>();

    public ClientPacketListener(Minecraft client, ServerGamePacketListenerImpl server) {
        this.client = client;
        this.server = server;
    }

    /** A decoded payload from the server, handled at the start of the next client tick. */
    public void queue(CustomPacketPayload payload) {
        incoming.add(payload);
    }

    public void handleQueued() {
        while (!incoming.isEmpty()) ClientPlayNetworking.receive(client, incoming.poll());
    }
}
