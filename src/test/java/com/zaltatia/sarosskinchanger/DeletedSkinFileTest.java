/*
 * Checks that deleting the applied skin file makes the client drop its assignment and show the
 * original texture again. It also checks that the server keeps its stored skin name until a
 * dimension change event reaches that player.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class DeletedSkinFileTest {
    @Test
    public void deletedSkinFileDropsTheAssignmentAndBringsBackTheOriginal() throws Exception {
        Game game = Game.start();
        game.applySkin(Game.png(game.dir, "rot.png", 64, 0xCC0000));

        int mark = Game.mark();
        // This is the copy that "Use Skin" placed in the skin folder; the source image in the game
        // folder is left alone.
        assertTrue(new File(game.skinDir(), "rot.png").delete());
        Game.await(mark, "Skin-Datei rot.png existiert nicht mehr");
        assertEquals("resource texture", game.skinOf("Spieler"));
        assertFalse(Game.stored(game.host.mc.field_71439_g).func_74764_b("SarosSkinChanger"));

        EntityPlayer server = game.serverPlayer("Spieler");
        assertTrue(Game.stored(server).func_74764_b("SarosSkinChanger"));
        CompletableFuture<Void> changed = new CompletableFuture<>();
        // The event is posted on the server thread, and the future lets the test wait up to 10
        // seconds for it before checking the server's stored data.
        game.host.server.func_152344_a(() -> {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(server));
            changed.complete(null);
        });
        changed.get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(Game.stored(server).func_74764_b("SarosSkinChanger"));
    }
}
