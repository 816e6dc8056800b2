// Stand-in for the host (Forge): the effective side of the calling thread and the running server.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private volatile MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getEffectiveSide() {
        return "Server thread".equals(Thread.currentThread().getName()) ? Side.SERVER : Side.CLIENT;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    public void setMinecraftServerInstance(MinecraftServer server) {
        this.server = server;
    }
}
