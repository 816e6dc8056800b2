/*
 * Carries one player's skin state between client and server: a UUID, a file name, an enabled flag
 * and optional raw image bytes. On the server the handler checks that the sender owns the UUID,
 * writes the bytes unless they would overwrite another player's file holding different data,
 * updates the skin without re-syncing, and forwards the same packet to every other player. On the
 * client it writes the bytes, then applies or resets the skin and texture for the matching player,
 * or records a pending skin when that player is not loaded.
 */
package com.zaltatia.sarosskinchanger.network;

import com.zaltatia.sarosskinchanger.render.SkinRenderer;
import com.zaltatia.sarosskinchanger.util.SkinManager;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class SkinSyncPacket implements IMessage {
    /**
     * Sent as a string; toBytes calls toString on it, so it must be set before sending.
     */
    private UUID playerUUID;
    /**
     * A null name goes out as an empty string and comes back as null, so null and empty mean the
     * same on the wire.
     */
    private String skinFileName;
    private boolean enabled;
    /**
     * Null or empty data both go out as length 0 and come back as null.
     */
    private byte[] skinData; // Skin-Daten als Byte-Array

    /**
     * Gives the receiving side an instance for fromBytes to fill.
     */
    public SkinSyncPacket() {
    }

    public SkinSyncPacket(UUID playerUUID, String skinFileName, boolean enabled, byte[] skinData) {
        this.playerUUID = playerUUID;
        this.skinFileName = skinFileName;
        this.enabled = enabled;
        this.skinData = skinData;
    }

    /**
     * The field order must match fromBytes: UUID string, name string, enabled flag, a 4-byte
     * length, then that many bytes. For example, a 3000-byte image adds 4 + 3000 bytes after the
     * flag.
     */
    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, playerUUID.toString());
        ByteBufUtils.writeUTF8String(buf, skinFileName != null ? skinFileName : "");
        buf.writeBoolean(enabled);
        // Skin-Daten als Byte-Array senden
        if (skinData != null && skinData.length > 0) {
            buf.writeInt(skinData.length);
            buf.writeBytes(skinData);
        } else {
            buf.writeInt(0);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // UUID.fromString throws on a malformed string, which aborts the decode.
        playerUUID = UUID.fromString(ByteBufUtils.readUTF8String(buf));
        skinFileName = ByteBufUtils.readUTF8String(buf);
        if (skinFileName.isEmpty()) {
            skinFileName = null;
        }
        enabled = buf.readBoolean();
        // Skin-Daten empfangen
        int dataLength = buf.readInt();
        // A length larger than the bytes left is rejected before any array is allocated. A
        // negative length passes this check, falls to the else branch and yields null data.
        if (dataLength > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Skin-Datenlänge " + dataLength + " übersteigt verbleibende Paketgröße " + buf.readableBytes());
        }
        if (dataLength > 0) {
            skinData = new byte[dataLength];
            buf.readBytes(skinData);
        } else {
            skinData = null;
        }
    }

    /**
     * One handler class serves both registrations, and ctx.side picks the branch. The work is
     * handed to the server or client instance's func_152344_a rather than run inside onMessage.
     * Returning null means no reply is sent.
     */
    public static class Handler implements IMessageHandler<SkinSyncPacket, IMessage> {
        @Override
        public IMessage onMessage(SkinSyncPacket message, MessageContext ctx) {
            if (ctx.side == Side.SERVER) {
                FMLCommonHandler.instance().getMinecraftServerInstance().func_152344_a(() -> {
                    handleServerSide(message, ctx);
                });
            } else {
                Minecraft.func_71410_x().func_152344_a(() -> {
                    handleClientSide(message);
                });
            }
            return null;
        }

        private void handleServerSide(SkinSyncPacket message, MessageContext ctx) {
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            // The sender comes from the connection, not from the packet. A packet whose UUID
            // differs from the sender's is dropped silently.
            EntityPlayerMP sender = ctx.getServerHandler().field_147369_b;
            
            // Prüfe, ob der Sender der richtige Spieler ist
            if (!sender.func_110124_au().equals(message.playerUUID)) {
                return;
            }

            System.out.println("DEBUG: Server hat Skin-Update erhalten für " + sender.func_70005_c_() + ", Skin: " + message.skinFileName + ", Enabled: " + message.enabled);

            // Speichere Skin-Datei auf dem Server
            if (message.skinData != null && message.skinData.length > 0) {
                File skinDir = SkinManager.getSkinDirectory();
                // The directory is created if it is absent. When getSkinDirectory returns null,
                // nothing is written, but the skin update and the forwarding still go ahead.
                if (skinDir != null && !skinDir.exists()) {
                    skinDir.mkdirs();
                }
                // Nur einfache Dateinamen ohne Pfadangaben zulassen
                if (skinDir != null && message.skinFileName != null
                        && message.skinFileName.equals(new File(message.skinFileName).getName())) {
                    // Reached only when the name equals its own last path component: "a.png"
                    // passes, "x/a.png" does not.
                    File skinFile = new File(skinDir, message.skinFileName);
                    // Die Skin-Datei eines anderen Spielers wird nicht mit anderen Daten überschrieben
                    if (isOtherPlayersSkin(message.playerUUID, skinFile, message.skinData)) {
                        // Returning here also skips the skin update and the forwarding, so the
                        // whole packet is dropped, not just the write.
                        return;
                    }
                    // FileOutputStream truncates an existing file, so an accepted write replaces
                    // it completely. A failure is only logged, and processing continues.
                    try (FileOutputStream fos = new FileOutputStream(skinFile)) {
                        fos.write(message.skinData);
                        System.out.println("DEBUG: Skin-Datei auf Server gespeichert: " + skinFile.getAbsolutePath());
                    } catch (Exception e) {
                        System.out.println("Fehler beim Speichern der Skin-Datei auf dem Server: " + e.getMessage());
                    }
                }
            }

            // Aktualisiere den Skin des Spielers auf dem Server
            EntityPlayer player = server.func_184103_al().func_177451_a(message.playerUUID);
            if (player != null) {
                if (message.enabled && message.skinFileName != null) {
                    SkinManager.setPlayerSkinWithoutSync(player, message.skinFileName);
                } else {
                    // A disabled or nameless packet resets the server-side skin.
                    SkinManager.resetPlayerSkinWithoutSync(player);
                }
            }

            // Sende Skin-Update an alle anderen Spieler
            System.out.println("DEBUG: Sende Skin-Update an alle anderen Clients");
            // Forwards the unchanged packet, bytes included, to every player except its owner;
            // they handle it in the client branch.
            for (EntityPlayerMP otherPlayer : server.func_184103_al().func_181057_v()) {
                if (!otherPlayer.func_110124_au().equals(message.playerUUID)) {
                    NetworkHandler.INSTANCE.sendTo(message, otherPlayer);
                }
            }
        }

        /**
         * Ob ein anderer Spieler die Datei als Skin nutzt und sie andere Daten hält als die gesendeten
         */
        private static boolean isOtherPlayersSkin(UUID playerUUID, File skinFile, byte[] skinData) {
            // Checks only the in-memory name map. For example, if another UUID maps to "a.png" and
            // the file on disk differs from the new bytes, the result is true.
            boolean usedByOther = SkinManager.playerSkins.entrySet().stream()
                    .anyMatch(entry -> !entry.getKey().equals(playerUUID) && entry.getValue().equals(skinFile.getName()));
            try {
                // The file is read only when another player uses the name and the file exists; a
                // read failure then counts as true, so the write is skipped.
                return usedByOther && skinFile.exists() && !Arrays.equals(Files.readAllBytes(skinFile.toPath()), skinData);
            } catch (IOException e) {
                return true;
            }
        }

        @SideOnly(Side.CLIENT)
        private void handleClientSide(SkinSyncPacket message) {
            System.out.println("DEBUG: Client hat Skin-Update erhalten für UUID " + message.playerUUID + ", Skin: " + message.skinFileName + ", Enabled: " + message.enabled);

            // Speichere Skin-Datei auf dem Client
            if (message.skinData != null && message.skinData.length > 0) {
                File skinDir = SkinManager.getSkinDirectory();
                if (skinDir != null && !skinDir.exists()) {
                    skinDir.mkdirs();
                }
                // Nur einfache Dateinamen ohne Pfadangaben zulassen
                if (skinDir != null && message.skinFileName != null
                        && message.skinFileName.equals(new File(message.skinFileName).getName())) {
                    File skinFile = new File(skinDir, message.skinFileName);
                    // Overwrites any existing file with that name. A failure is logged, and the
                    // player update still runs.
                    try (FileOutputStream fos = new FileOutputStream(skinFile)) {
                        fos.write(message.skinData);
                        System.out.println("DEBUG: Skin-Datei auf Client gespeichert: " + skinFile.getAbsolutePath());
                    } catch (Exception e) {
                        System.out.println("Fehler beim Speichern der Skin-Datei auf dem Client: " + e.getMessage());
                    }
                }
            }

            // Aktualisiere den Skin des Spielers auf dem Client
            Minecraft.func_71410_x().func_152344_a(() -> {
                EntityPlayer player = Minecraft.func_71410_x().field_71441_e.func_152378_a(message.playerUUID);
                if (player != null) {
                    System.out.println("DEBUG: Aktualisiere Skin für Spieler " + player.func_70005_c_());
                    if (message.enabled && message.skinFileName != null) {
                        // Aktiviere Skin ohne erneute Synchronisation
                        SkinManager.setPlayerSkinWithoutSync(player, message.skinFileName);

                        // Lade und ersetze die Skin-Textur für diesen Spieler
                        if (player instanceof AbstractClientPlayer) {
                            // Entferne zuerst die alte Textur
                            SkinRenderer.removeSkinTexture(player.func_110124_au());

                            // Lade die neue Textur
                            String skinFileName = SkinManager.getPlayerSkin(player);
                            // The name is read back from SkinManager after
                            // setPlayerSkinWithoutSync has stored it, rather than taken from the
                            // packet.
                            if (skinFileName != null) {
                                ResourceLocation skinTexture = SkinRenderer.getSkinTexture(player.func_110124_au(), skinFileName);
                                if (skinTexture != null) {
                                    // Replacement happens only when a texture was obtained for
                                    // this UUID and name.
                                    SkinRenderer.replacePlayerSkin((AbstractClientPlayer) player, skinTexture);
                                }
                            }
                        }
                    } else {
                        // Deaktiviere Skin ohne erneute Synchronisation
                        SkinManager.resetPlayerSkinWithoutSync(player);

                        // Setze den ursprünglichen Skin zurück
                        if (player instanceof AbstractClientPlayer) {
                            // The cast happens only after the instanceof check; other player types
                            // get just the SkinManager reset.
                            SkinRenderer.resetPlayerSkin((AbstractClientPlayer) player);
                        }
                    }
                } else {
                    System.out.println("DEBUG: Spieler mit UUID " + message.playerUUID + " nicht gefunden, speichere Skin für später");
                    // Spieler nicht gefunden, speichere für späteres Laden
                    if (message.enabled && message.skinFileName != null) {
                        // A disabled or nameless packet instead removes any earlier pending entry
                        // for this UUID.
                        SkinManager.setPendingSkin(message.playerUUID, message.skinFileName);
                    } else {
                        SkinManager.removePendingSkin(message.playerUUID);
                    }
                }
            });
        }
    }
}
