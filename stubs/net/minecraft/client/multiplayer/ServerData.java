// Stand-in for the host: the multiplayer server the client is connected to.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;

    public ServerData(String address) {
        this.field_78845_b = address;
    }
}
