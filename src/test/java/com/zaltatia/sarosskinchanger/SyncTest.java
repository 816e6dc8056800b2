/*
 * Follows one run of skin syncing between players. A skin Bob sends is saved under its name,
 * stored on Bob and shown only for him. His reset brings back his original skin, which stays after
 * the delayed re-set. A skin sent for Carl before he joins is held and applied when he joins.
 * Carl's reset restores his skin, and another player's packet naming carl.png does not overwrite
 * it. Each step waits on console lines counted from a fresh mark.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.network.SkinSyncPacket;

import net.minecraft.entity.player.EntityPlayerMP;

public class SyncTest {
    @Test
    public void skinsOfOtherPlayersAreStoredShownResetAndKeptForLaterJoins() throws Exception {
        Game game = Game.start();
        game.send("join Bob");
        // The reloads after the join must finish first, or they could change Bob's skin during the
        // checks below.
        game.awaitJoinReloads();
        assertEquals("resource texture", game.skinOf("Bob"));
        EntityPlayerMP bob = (EntityPlayerMP) game.serverPlayer("Bob");
        byte[] green = Files.readAllBytes(Game.png(game.dir, "gruen.png", 64, 0x00AA00).toPath());

        int mark = Game.mark();
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(bob.func_110124_au(), "bob.png", true, green), bob);
        Game.await(mark, "Aktualisiere Skin für Spieler Bob");
        // The sent bytes must land unchanged in the skin folder under the name from the packet.
        assertArrayEquals(green, Files.readAllBytes(new File(game.skinDir(), "bob.png").toPath()));
        assertEquals("bob.png", Game.stored(bob).func_74779_i("SarosSkinChanger"));
        assertEquals("DynamicTexture 64x64 #00AA00", game.skinOf("Bob"));
        assertEquals("resource texture", game.skinOf("Spieler"));

        mark = Game.mark();
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(bob.func_110124_au(), null, false, null), bob);
        Game.await(mark, "Setze Skin zurück für Bob");
        assertEquals("resource texture", game.skinOf("Bob"));
        // The re-set of the skin, 500 ms after it was shown, came after the reset.
        game.awaitReSets();
        assertEquals("resource texture", game.skinOf("Bob"));

        // Computed the same way as Game.serverPlayer computes ids, so it matches Carl once he
        // joins.
        UUID carl = UUID.nameUUIDFromBytes("OfflinePlayer:Carl".getBytes(StandardCharsets.UTF_8));
        mark = Game.mark();
        NetworkHandler.INSTANCE.sendTo(new SkinSyncPacket(carl, "carl.png", true, green), game.host.mc.func_147114_u().serverPlayer);
        Game.await(mark, "nicht gefunden, speichere Skin für später");
        game.send("join Carl");
        Game.await(mark, "Skin für Spieler Carl ersetzt");
        assertEquals("DynamicTexture 64x64 #00AA00", game.skinOf("Carl"));

        // Waits for pending join reloads and re-sets, so none of them changes a skin during the
        // last steps.
        game.awaitJoinReloads();
        game.awaitReSets();
        byte[] red = Files.readAllBytes(Game.png(game.dir, "rot.png", 64, 0xCC0000).toPath());
        // This is Bob's own packet but it names carl.png with red bytes; the file must still hold
        // the green bytes afterwards.
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(bob.func_110124_au(), "carl.png", true, red), bob);
        EntityPlayerMP carlOnServer = (EntityPlayerMP) game.serverPlayer("Carl");
        mark = Game.mark();
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(carl, null, false, null), carlOnServer);
        Game.await(mark, "Setze Skin zurück für Carl");
        assertEquals("resource texture", game.skinOf("Carl"));
        assertArrayEquals(green, Files.readAllBytes(new File(game.skinDir(), "carl.png").toPath()));
        assertEquals("resource texture", game.skinOf("Bob"));
    }
}
