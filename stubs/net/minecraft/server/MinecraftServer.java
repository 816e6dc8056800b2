// Stand-in for the host: the integrated server, its thread, world folder, players and commands.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public class MinecraftServer {
    public final File saveDir;
    public final World world = new World(false);
    public final Map<String, CommandBase> commands = new TreeMap<>();
    private final PlayerList playerList = new PlayerList();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::run, "Server thread");
    private volatile boolean running;

    public MinecraftServer(File saveDir) {
        this.saveDir = saveDir;
    }

    public void start() {
        running = true;
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    private void run() {
        while (running) {
            try {
                // Runs only queued tasks, polling every 50 ms, and ticks no world, unlike
                // Minecraft's server loop.
                Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void func_152344_a(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public String func_71270_I() {
        return saveDir.getName();
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    /** Runs a typed command line (without its "/") as the player; answers go to the player's chat. */
    public void executeCommand(EntityPlayerMP player, String line) {
        String[] words = line.split(" ");
        CommandBase command = commands.get(words[0]);
        try {
            if (command == null) {
                // Minecraft answers unknown and refused commands with translated messages, not
                // these texts.
                throw new CommandException("Unknown command: /" + words[0]);
            }
            if (!command.func_184882_a(this, player)) {
                throw new CommandException("You do not have permission to use /" + words[0]);
            }
            command.func_184881_a(this, player, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + e.getMessage()));
        }
    }

    /** The candidates for the last word of a typed line (without its "/"). */
    public List<String> tabComplete(EntityPlayerMP player, String line) {
        String[] words = line.split(" ", -1);
        List<String> candidates = new ArrayList<>();
        // Offers commands without a permission check and matches case-sensitively, unlike
        // Minecraft's command handler, which lists only commands the sender may use.
        if (words.length == 1) {
            for (String name : commands.keySet()) {
                if (name.startsWith(words[0])) {
                    candidates.add(name);
                }
            }
        } else if (commands.containsKey(words[0])) {
            candidates.addAll(commands.get(words[0]).func_184883_a(this, player, Arrays.copyOfRange(words, 1, words.length), null));
        }
        return candidates;
    }
}
