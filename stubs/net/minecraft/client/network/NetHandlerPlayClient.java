// Stand-in for the host: the client's connection, with its player list and its player's server side.
package net.minecraft.client.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayClient {
    public final Map<UUID, NetworkPlayerInfo> playerInfos = new ConcurrentHashMap<>();
    /** The local player as the server knows it: the other end of this connection. */
    public EntityPlayerMP serverPlayer;

    public NetworkPlayerInfo func_175102_a(UUID id) {
        return playerInfos.get(id);
    }
}
