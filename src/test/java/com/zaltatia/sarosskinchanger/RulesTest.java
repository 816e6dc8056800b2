/*
 * Checks the mod's rules directly on one shared game in which a second player, Bob, has joined.
 * Skin names resolve only to existing files inside the skin folder, and multiplayer skins lie in a
 * folder named after the server. Packets survive a trip through bytes and refuse truncated data.
 * The server ignores packets for other players and names that contain paths. An explicit disable
 * wins over a stored skin. Most steps call SkinManager, SkinSyncPacket and NetworkHandler rather
 * than going through the console.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mojang.authlib.GameProfile;
import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.network.SkinSyncPacket;
import com.zaltatia.sarosskinchanger.util.SkinManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class RulesTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Game.start();
        game.send("join Bob");
    }

    @Test
    public void skinFileStaysInTheSkinFolderAndMustExist() throws Exception {
        Game.png(game.skinDir(), "da.png", 8, 0);
        // x.png lies one folder above the skin folder, which is where the name "../x.png" below
        // would lead.
        Game.png(game.skinDir().getParentFile(), "x.png", 8, 0);
        // Canonical files are compared, so a differently written path to the same file still
        // matches.
        assertEquals(new File(game.skinDir(), "da.png").getCanonicalFile(), SkinManager.getSkinFile("da.png").getCanonicalFile());
        assertNull(SkinManager.getSkinFile("../x.png"));
        assertNull(SkinManager.getSkinFile("fehlt.png"));
    }

    @Test
    public void multiplayerSkinsLieInTheServersFolder() throws Exception {
        Minecraft mc = game.host.mc;
        MinecraftServer server = mc.integratedServer;
        try {
            // With no integrated server but a current server set, the folder must follow the
            // server address. The finally block restores both fields for the other tests, which
            // share this game.
            mc.integratedServer = null;
            mc.currentServerData = new ServerData("host:25566");
            // The colon in "host:25566" becomes an underscore in the folder name.
            assertEquals(new File(game.dir, "servers/host_25566/skintextures"), SkinManager.getSkinDirectory());
        } finally {
            mc.currentServerData = null;
            mc.integratedServer = server;
        }
    }

    @Test
    public void packetComesThroughBytesWholeAndRefusesAnOverlongData() throws Exception {
        UUID id = UUID.randomUUID();
        // Covers one packet with a name and data, and one reset packet with nulls. Each is
        // written, read into an empty packet and written again, and both byte runs must match.
        for (SkinSyncPacket packet : new SkinSyncPacket[] {new SkinSyncPacket(id, "a.png", true, new byte[] {1, 2, 3}),
                new SkinSyncPacket(id, null, false, null)}) {
            ByteBuf bytes = Unpooled.buffer();
            packet.toBytes(bytes);
            SkinSyncPacket copy = new SkinSyncPacket();
            copy.fromBytes(bytes.copy());
            ByteBuf again = Unpooled.buffer();
            copy.toBytes(again);
            assertArrayEquals(ByteBufUtil.getBytes(bytes), ByteBufUtil.getBytes(again));
        }
        ByteBuf cut = Unpooled.buffer();
        new SkinSyncPacket(id, "a.png", true, new byte[] {1, 2, 3}).toBytes(cut);
        try {
            // Dropping the last byte leaves fewer bytes than the packet's fields ask for, so
            // reading must throw instead of returning a packet.
            new SkinSyncPacket().fromBytes(cut.slice(0, cut.readableBytes() - 1));
            fail("overlong data length accepted");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void serverIgnoresOthersPacketsAndPathsInNames() throws Exception {
        EntityPlayerMP bob = (EntityPlayerMP) game.serverPlayer("Bob");
        EntityPlayer spieler = game.serverPlayer("Spieler");
        // Bob sends a skin under Spieler's id; the server must neither save the file nor store the
        // name on Spieler.
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(spieler.func_110124_au(), "fremd.png", true, new byte[] {1}), bob);
        // Bob's own id, but with a name that climbs out of the skin folder; no file may appear one
        // folder up.
        NetworkHandler.INSTANCE.receiveFrom(new SkinSyncPacket(bob.func_110124_au(), "../boese.png", true, new byte[] {1}), bob);
        CompletableFuture<Void> handled = new CompletableFuture<>();
        // The empty task runs on the server thread, and the test waits for it, up to 10 seconds,
        // before checking the effects.
        game.host.server.func_152344_a(() -> handled.complete(null));
        handled.get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(new File(game.skinDir(), "fremd.png").exists());
        assertFalse(Game.stored(spieler).func_74764_b("SarosSkinChanger"));
        assertFalse(new File(game.skinDir().getParentFile(), "boese.png").exists());
    }

    @Test
    public void explicitlyDisabledWinsAndASkinTagAloneTurnsEnabledOn() throws Exception {
        Game.png(game.skinDir(), "regel.png", 8, 0);
        // A fresh player on a new world, outside the running game, so only the data set up below
        // decides the result.
        EntityPlayer player = new EntityPlayerMP(new World(false), new GameProfile(UUID.randomUUID(), "Regel"));
        NBTTagCompound stored = new NBTTagCompound();
        stored.func_74778_a("SarosSkinChanger", "regel.png");
        player.getEntityData().func_74782_a("PlayerPersisted", stored);
        // A SarosSkinChanger name alone counts as enabled, and the check also records
        // SarosSkinChangerEnabled in the player's stored data.
        assertTrue(SkinManager.isCustomSkinEnabled(player));
        assertTrue(Game.stored(player).func_74767_n("SarosSkinChangerEnabled"));

        // Even with the skin also listed in SkinManager.playerSkins, the explicit disabled entry
        // makes the answer false.
        SkinManager.playerSkins.put(player.func_110124_au(), "regel.png");
        Game.stored(player).func_74757_a("SarosSkinChangerEnabled", false);
        assertFalse(SkinManager.isCustomSkinEnabled(player));
    }
}
