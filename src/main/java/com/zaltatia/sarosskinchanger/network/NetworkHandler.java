/*
 * Creates the mod's single channel and registers SkinSyncPacket for both directions, with
 * discriminator 0 for packets handled on the server and 1 for packets handled on the client. init
 * must run before any packet is sent.
 */
package com.zaltatia.sarosskinchanger.network;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class NetworkHandler {
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("sarosskinchanger");
    
    public static void init() {
        INSTANCE.registerMessage(SkinSyncPacket.Handler.class, SkinSyncPacket.class, 0, Side.SERVER);
        INSTANCE.registerMessage(SkinSyncPacket.Handler.class, SkinSyncPacket.class, 1, Side.CLIENT);
    }
}
