package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.zaltatia.sarosskinchanger.render.SkinRenderer;
import com.zaltatia.sarosskinchanger.util.DragAndDropWindow;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import standin.Host;

/** The game as the start command starts it, driven through its console; what it prints is kept. */
final class Game {
    /**
     * Holds everything written to System.out since the first start, as UTF-8 bytes. Marks are char
     * offsets into its decoded text.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    final Host host;
    final File dir;

    private Game(File dir) throws Exception {
        this.dir = dir;
        this.host = Host.start(dir, "Spieler");
    }

    static Game start() throws Exception {
        PrintStream console = System.out;
        // Every byte goes on to the previous System.out and is copied into OUT. The stream flushes
        // automatically and encodes as UTF-8.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                // output() takes the same lock, so it never decodes while a byte is being added.
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true, "UTF-8"));
        // Each game gets a new temporary game folder, so no files are shared between games.
        return new Game(Files.createTempDirectory("game").toFile());
    }

    static int mark() {
        return output().length();
    }

    static String output() {
        synchronized (OUT) {
            return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until the console printed the text after the mark; returns all printed since. */
    static String await(int mark, String text) throws Exception {
        return await(mark, text, 1);
    }

    /** Waits until the console printed the text the given number of times after the mark. */
    static String await(int mark, String text, int times) throws Exception {
        // Only text after the mark counts, so a line printed by an earlier step never satisfies a
        // later wait.
        waitFor(() -> count(output().substring(mark), text) >= times,
                () -> "Not printed " + times + " times: " + text + "\n--- printed:\n" + output().substring(mark));
        return output().substring(mark);
    }

    /** Waits, within 10 s, until the condition holds; else fails with the message. */
    static void waitFor(Callable<Boolean> condition, Supplier<String> message) throws Exception {
        // Polls every 20 ms. The condition is checked before the deadline, so one that holds when
        // time runs out still passes.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail(message.get());
            }
        }
    }

    private static int count(String printed, String text) {
        // The text is quoted, so "[" and "." match literally. The -1 keeps trailing empty parts:
        // "ab ab" split on "ab" gives 3 parts, so 2 matches.
        return printed.split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * Waits until the re-sets the client runs 500 ms after each replacement of a skin are done: the
     * threads that hold them end, then the client runs what they handed it.
     */
    void awaitReSets() throws Exception {
        waitFor(() -> !pending("lambda$replacePlayerSkin"), () -> "The re-sets after the replacements did not end");
        host.send("");
    }

    String send(String line) throws Exception {
        // Returns only what was printed between sending the line and host.send returning.
        int mark = mark();
        host.send(line);
        return output().substring(mark);
    }

    /** The texture that render shows at the player's skin location. */
    String skinOf(String player) throws Exception {
        for (String line : send("render").split("\n")) {
            // The space after the name keeps "Spieler" from matching a longer name that starts the
            // same. A player with no such line gives null.
            if (line.startsWith("[Render] player " + player + " ")) {
                // "[Render] player Spieler at 0,0: DynamicTexture 64x64 #CC0000" gives
                // "DynamicTexture 64x64 #CC0000".
                return line.substring(line.indexOf(": ") + 2).trim();
            }
        }
        return null;
    }

    File skinDir() {
        return new File(dir, "saves/" + Host.WORLD_FOLDER + "/skintextures");
    }

    static File png(File dir, String name, int size, int rgb) throws Exception {
        // A size x size square of one colour, with no alpha channel.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Waits for the mod's file window to show with its drop target, and drops the file on it. The
     * window is looked up on Swing's event thread: from another thread, a window still being built
     * there is already listed, and reads as showing before its panels and drop target exist.
     */
    static DragAndDropWindow drop(File file) throws Exception {
        // One-element arrays, so the lambdas can hand back what they found.
        DragAndDropWindow[] window = new DragAndDropWindow[1];
        DropTarget[] found = new DropTarget[1];
        waitFor(() -> {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DragAndDropWindow && w.isShowing()) {
                        window[0] = (DragAndDropWindow) w;
                        found[0] = dropTarget(w);
                    }
                }
            });
            return found[0] != null;
        }, () -> window[0] == null ? "The file window did not show" : "The file window has no drop target");
        DropTarget target = found[0];
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
        // The overrides supply the file list and skip acceptDrop and dropComplete, so the drop
        // runs with no real drag session.
        DropTargetDropEvent event = new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return files;
            }

            public void acceptDrop(int action) {
            }

            public void dropComplete(boolean success) {
            }
        };
        // Runs the mod's drop handler on Swing's event thread and returns once it has finished.
        SwingUtilities.invokeAndWait(() -> target.drop(event));
        return window[0];
    }

    private static DropTarget dropTarget(Container container) {
        for (Component child : container.getComponents()) {
            // Depth first, the first JPanel that has a drop target wins.
            if (child instanceof JPanel && child.getDropTarget() != null) {
                return child.getDropTarget();
            }
            if (child instanceof Container && dropTarget((Container) child) != null) {
                return dropTarget((Container) child);
            }
        }
        return null;
    }

    /** Opens the skin changer, picks the image in the file window, presses "Use Skin" and lets it settle. */
    void applySkin(File image) throws Exception {
        // The join reloads are waited out first, so none of them runs while this skin is being
        // applied.
        awaitJoinReloads();
        int mark = mark();
        send("/skin");
        await(mark, "Buttons hinzugefügt");
        send("click 480 300");
        drop(image);
        await(mark, "Datei ausgewählt: " + image.getName());
        send("click 480 325");
        await(mark, "Skin für Spieler Spieler ersetzt");
        // The skin is replaced again by the reload GuiSkinChanger schedules, and set again 500 ms
        // after each replacement: wait for them all.
        await(mark, "Lade Skins nach Timer neu");
        awaitReSets();
    }

    /**
     * Waits until the reloads the mod runs after each player's join (the last one 5 s after it) are
     * done. The last prints nothing when the player has no skin by then, so the wait is for the
     * threads that hold them to end, then for the client to run what they handed it.
     */
    void awaitJoinReloads() throws Exception {
        waitFor(() -> !pending("lambda$onEntityJoinWorld"), () -> "The reloads after the joins did not end");
        host.send("");
    }

    /** Whether a thread runs a lambda of SkinRenderer whose name starts so. */
    private static boolean pending(String lambda) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Any frame on any thread counts when its class is SkinRenderer and its method
                // name starts with the prefix.
                if (frame.getClassName().equals(SkinRenderer.class.getName()) && frame.getMethodName().startsWith(lambda)) {
                    return true;
                }
            }
        }
        return false;
    }

    EntityPlayer serverPlayer(String name) {
        // The id an offline game derives from the name: the UUID of the bytes of "OfflinePlayer:"
        // plus the name.
        return host.server.func_184103_al().func_177451_a(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    static NBTTagCompound stored(EntityPlayer player) {
        return player.getEntityData().func_74775_l("PlayerPersisted");
    }
}
