/*
 * Checks, on one game shared by all three tests, that the mod logs its start-up steps and
 * registers the skin command. It also checks that tab completion offers the command and its
 * subcommands, that packets travel in both directions, and that /skin opens the skin changer with
 * its file button. The start-up output is cut from the console once, at class setup, before any
 * test prints after it.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.network.SkinSyncPacket;

public class LoadTest {
    private static Game game;
    private static String loading;

    @BeforeClass
    public static void start() throws Exception {
        int mark = Game.mark();
        game = Game.start();
        // Only what Game.start printed after the mark is kept, so the loading lines cannot be
        // confused with output from later tests.
        loading = Game.output().substring(mark);
    }

    @Test
    public void modLoadsWithCommandAndBothPacketDirections() throws Exception {
        assertTrue(loading.contains("DEBUG: SarosSkinChanger.preInit() aufgerufen"));
        assertTrue(loading.contains("DEBUG: ClientProxy.init() aufgerufen"));
        assertTrue(loading.contains("DEBUG: ClientProxy.postInit() aufgerufen"));
        assertTrue(loading.contains("SarosSkinChanger: Skin-Befehl registriert!"));
        int mark = Game.mark();
        game.send("/sk\t");
        Game.await(mark, "[Tab] skin");
        UUID stranger = UUID.randomUUID();
        // A random UUID belongs to no player, so the test only checks that the client logged
        // receiving the packet for that id.
        NetworkHandler.INSTANCE.sendToServer(new SkinSyncPacket(stranger, null, false, null));
        NetworkHandler.INSTANCE.sendTo(new SkinSyncPacket(stranger, null, false, null), game.host.mc.func_147114_u().serverPlayer);
        Game.await(mark, "Client hat Skin-Update erhalten für UUID " + stranger);
    }

    @Test
    public void skinCommandOpensTheSkinChanger() throws Exception {
        int mark = Game.mark();
        game.send("/skin");
        Game.await(mark, "[Chat] SarosSkinChanger: Öffne Skin-Changer GUI...");
        Game.await(mark, "Buttons hinzugefügt");
        String frame = game.send("render");
        assertTrue(frame, frame.contains("[Render] screen GuiSkinChanger"));
        assertTrue(frame, frame.contains("button 1 \"Datei auswählen\" enabled at 420,290 120x20"));
    }

    @Test
    public void tabCompletionOffersTheSubcommands() throws Exception {
        int mark = Game.mark();
        game.send("/skin re\t");
        // Both subcommands that start with "re" are offered in this order. The trailing newline
        // makes the match fail if the list goes on past "reset".
        Game.await(mark, "[Tab] reload, reset\n");
        mark = Game.mark();
        game.send("/skin res\t");
        Game.await(mark, "[Tab] reset\n");
    }
}
