// Stand-in for the host: the game client, its thread's task queue, its screen, textures and world.
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static Minecraft instance;

    public AbstractClientPlayer field_71439_g;
    public WorldClient field_71441_e;
    public final File field_71412_D;
    public GuiScreen field_71462_r;
    public ServerData currentServerData;
    public MinecraftServer integratedServer;
    public Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final SkinManager skinManager = new SkinManager();
    private final NetHandlerPlayClient connection = new NetHandlerPlayClient();

    public Minecraft(File gameDir) {
        this.field_71412_D = gameDir;
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /**
     * A null screen just closes the current one here, unlike the real client, which shows the main
     * menu when no world is loaded. Every screen also opens at a fixed 960x540 instead of the
     * window's scaled size.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            screen.open(this, 960, 540);
        }
    }

    public void func_152344_a(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Runs the tasks queued for the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public boolean func_71387_A() {
        return integratedServer != null;
    }

    public MinecraftServer func_71401_C() {
        return integratedServer;
    }

    public ServerData func_147104_D() {
        return currentServerData;
    }

    public MinecraftSessionService func_152347_ac() {
        return sessionService;
    }

    public SkinManager func_152342_ad() {
        return skinManager;
    }

    public NetHandlerPlayClient func_147114_u() {
        return connection;
    }
}
