// Stand-in for the host: starts the game as Forge does (loader, integrated server, client loop) and reads the console.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class Host {
    public static final String WORLD_FOLDER = "world";

    public final Minecraft mc;
    public final MinecraftServer server;
    private final LinkedBlockingQueue<ConsoleLine> console = new LinkedBlockingQueue<>();
    private final Thread clientThread = new Thread(this::runClient, "Client thread");
    private volatile boolean running = true;
    private Object mod;

    private Host(File gameDir) {
        mc = new Minecraft(gameDir);
        server = new MinecraftServer(new File(gameDir, "saves/" + WORLD_FOLDER));
    }

    public static void main(String[] args) throws Exception {
        Host host = start(new File(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "Spieler");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; host.running && (line = in.readLine()) != null; ) {
            host.console(line);
        }
        host.console("quit");
        host.clientThread.join();
        System.exit(0);
    }

    /** Loads the mod, starts the integrated server, logs the player in and runs the client. */
    public static Host start(File gameDir, String playerName) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        Host host = new Host(gameDir);
        host.loadMod();
        host.server.saveDir.mkdirs();
        FMLCommonHandler.instance().setMinecraftServerInstance(host.server);
        host.server.start();
        host.onServer(() -> host.callPhase(new FMLServerStartingEvent(host.server)));
        host.mc.integratedServer = host.server;
        host.mc.field_71441_e = new WorldClient();
        host.mc.thread = host.clientThread;
        host.clientThread.start();
        host.join(playerName, true);
        return host;
    }

    private void loadMod() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL root : Collections.list(loader.getResources(""))) {
            if (!"file".equals(root.getProtocol())) {
                continue;
            }
            Path dir = Paths.get(root.toURI());
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                    String name = dir.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
        String modid = modClass.getAnnotation(Mod.class).modid();
        System.out.println("[Host] Loading mod " + modid + " (" + modClass.getName() + ")");
        mod = modClass.getDeclaredConstructor().newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            field.setAccessible(true);
            Object target = Modifier.isStatic(field.getModifiers()) ? null : mod;
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.set(target, mod);
            } else if (field.isAnnotationPresent(SidedProxy.class)) {
                // The clientSide class is always used; Forge picks clientSide or serverSide by the
                // physical side.
                field.set(target, Class.forName(field.getAnnotation(SidedProxy.class).clientSide()).getDeclaredConstructor().newInstance());
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber with an empty modid is skipped here; Forge then takes the mod that owns
            // the class.
            if (subscriber != null && subscriber.modid().equals(modid) && Arrays.asList(subscriber.value()).contains(Side.CLIENT)) {
                MinecraftForge.EVENT_BUS.register(c);
            }
        }
        callPhase(new FMLPreInitializationEvent(modid));
        callPhase(new FMLInitializationEvent());
        callPhase(new FMLPostInitializationEvent());
    }

    private void callPhase(Object event) {
        for (Method method : mod.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                try {
                    method.invoke(mod, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void onServer(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        server.func_152344_a(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
            }
        });
        done.join();
    }

    private void runClient() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                mc.runTasks();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                for (EntityPlayer player : mc.field_71441_e.field_73010_i) {
                    // A client tick here only advances field_70173_aa of each player in the client
                    // world between the START and END events; the game itself updates the world
                    // and its entities.
                    player.field_70173_aa++;
                }
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            ConsoleLine line = console.poll();
            if (line != null) {
                try {
                    handle(line.text);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    line.done.complete(null);
                }
            }
            try {
                Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Queues a console line; the client handles one a tick. */
    public CompletableFuture<Void> console(String text) {
        ConsoleLine line = new ConsoleLine(text);
        console.add(line);
        return line.done;
    }

    /** Queues a console line and waits until the client has handled it. */
    public void send(String text) throws Exception {
        console(text).get(10, TimeUnit.SECONDS);
    }

    private void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (line.endsWith("\t")) {
            String text = line.substring(0, line.length() - 1);
            String command = text.startsWith("/") ? text.substring(1) : text;
            EntityPlayerMP player = mc.func_147114_u().serverPlayer;
            server.func_152344_a(() -> System.out.println("[Tab] " + String.join(", ", server.tabComplete(player, command))));
        } else if (words[0].equals("click") && words.length == 3) {
            if (mc.field_71462_r != null) {
                mc.field_71462_r.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            }
        } else if (words[0].equals("key") && words.length == 2) {
            if (mc.field_71462_r != null) {
                mc.field_71462_r.press(Integer.parseInt(words[1]));
            }
        } else if (line.equals("render")) {
            render();
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1], false);
        } else if (line.equals("quit")) {
            running = false;
            server.stop();
            System.out.println("[Host] Game stopped");
        } else if (!line.isEmpty()) {
            chat(line);
        }
    }

    private void chat(String line) {
        MinecraftForge.EVENT_BUS.post(new ClientChatEvent(line));
        EntityPlayerMP player = mc.func_147114_u().serverPlayer;
        if (line.startsWith("/")) {
            server.func_152344_a(() -> server.executeCommand(player, line.substring(1)));
        } else {
            System.out.println("<" + player.func_70005_c_() + "> " + line);
        }
    }

    private void render() {
        TextureManager textures = mc.func_110434_K();
        for (EntityPlayer player : mc.field_71441_e.field_73010_i) {
            // Posted with no player or renderer, unlike Forge's RenderPlayerEvent.Pre, which
            // carries both.
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre());
            if (player instanceof AbstractClientPlayer) {
                ResourceLocation skin = ((AbstractClientPlayer) player).func_110306_p();
                textures.func_110577_a(skin);
                System.out.println("[Render] player " + player.func_70005_c_() + " skin " + skin + ": " + (textures.func_110581_b(skin) == null ? "nothing" : textures.func_110581_b(skin)));
            }
        }
        if (mc.field_71462_r != null) {
            System.out.println("[Render] screen " + mc.field_71462_r.getClass().getSimpleName());
            mc.field_71462_r.func_73863_a(0, 0, 0F);
        }
    }

    /** A player logs in: on the server, then in the client world. Runs on the client thread. */
    private void join(String name, boolean local) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        EntityPlayerMP serverPlayer = new EntityPlayerMP(server.world, new GameProfile(id, name));
        if (local) {
            mc.func_147114_u().serverPlayer = serverPlayer;
        }
        onServer(() -> {
            server.func_184103_al().func_181057_v().add(serverPlayer);
            server.world.field_73010_i.add(serverPlayer);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        });
        CompletableFuture<Void> joined = new CompletableFuture<>();
        // The client player is built straight from the name and id, with no packets between the
        // two sides.
        mc.func_152344_a(() -> {
            GameProfile profile = new GameProfile(id, name);
            NetworkPlayerInfo info = new NetworkPlayerInfo(profile);
            mc.func_147114_u().playerInfos.put(id, info);
            AbstractClientPlayer player = new AbstractClientPlayer(mc.field_71441_e, profile, info);
            if (local) {
                mc.field_71439_g = player;
            }
            mc.field_71441_e.field_73010_i.add(player);
            MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player, mc.field_71441_e));
            System.out.println("[Host] " + name + " joined the game");
            joined.complete(null);
        });
        joined.join();
    }

    private static final class ConsoleLine {
        final String text;
        final CompletableFuture<Void> done = new CompletableFuture<>();

        ConsoleLine(String text) {
            this.text = text;
        }
    }
}
