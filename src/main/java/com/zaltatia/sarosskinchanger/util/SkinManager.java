package com.zaltatia.sarosskinchanger.util;

import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.network.SkinSyncPacket;
import com.zaltatia.sarosskinchanger.render.SkinRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * All state is static and shared by every player in the JVM; the maps are ConcurrentHashMaps, as
 * the integrated server's thread and the client's thread both use them.
 */
@Mod.EventBusSubscriber(modid = "sarosskinchanger")
public class SkinManager {
    // Verzeichnis für Skin-Texturen
    private static final String SKIN_TEXTURES_DIR = "skintextures";

    // Map zum Speichern der Skin-Zuordnungen für jeden Spieler (für schnellen Zugriff)
    public static final Map<UUID, String> playerSkins = new ConcurrentHashMap<>();

    // Map für ausstehende Skin-Änderungen (werden angewendet, wenn der Spieler joint)
    private static final Map<UUID, String> pendingSkins = new ConcurrentHashMap<>();


    // NBT-Tags für persistente Speicherung des Skins
    public static final String SKIN_NBT_TAG = "SarosSkinChanger";
    public static final String SKIN_ENABLED_NBT_TAG = "SarosSkinChangerEnabled";

    /**
     * Setzt den Skin eines Spielers
     * @param player Der Spieler
     * @param skinFileName Der Dateiname der Skin-Textur
     */
    public static void setPlayerSkin(EntityPlayer player, String skinFileName) {
        // Empty names are rejected here, while setPlayerSkinWithoutSync accepts them; getSkinFile
        // would then return null for that name.
        if (player == null || skinFileName == null || skinFileName.isEmpty()) return;

        // Skin in Map speichern
        playerSkins.put(player.func_110124_au(), skinFileName);

        // Skin in NBT-Daten speichern
        NBTTagCompound playerData = player.getEntityData();
        // getCompoundTag hands back a fresh empty compound when the key is missing, and writing it
        // back with setTag makes sure a newly created compound is really stored under
        // "PlayerPersisted".
        NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
        persistedData.func_74778_a(SKIN_NBT_TAG, skinFileName);
        persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, true);
        playerData.func_74782_a("PlayerPersisted", persistedData);

        System.out.println("DEBUG: Skin für Spieler " + player.func_70005_c_() + " gesetzt: " + skinFileName);

        // Wenn wir uns auf dem Client befinden, senden wir den Skin an den Server
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && player.field_70170_p.field_72995_K) {
            try {
                // Lese die Skin-Datei
                File skinFile = getSkinFile(skinFileName);
                // When the file cannot be found, the name stays recorded locally but nothing is
                // sent; read and send failures are only logged, so the local assignment stays in
                // place either way.
                if (skinFile != null && skinFile.exists()) {
                    // Konvertiere die Datei in ein Byte-Array
                    byte[] skinData = Files.readAllBytes(skinFile.toPath());

                    // Sende den Skin an den Server
                    NetworkHandler.INSTANCE.sendToServer(
                            new SkinSyncPacket(
                                    player.func_110124_au(), skinFileName, true, skinData
                            )
                    );
                }
            } catch (Exception e) {
                System.out.println("Fehler beim Senden der Skin an den Server: " + e.getMessage());
            }
        }
    }

    /**
     * Setzt den Skin eines Spielers auf den Original-Skin zurück
     * @param player Der Spieler
     */
    public static void resetPlayerSkin(EntityPlayer player) {
        SkinResetUtil.resetSkin(player);
    }

    /**
     * Holt den zugewiesenen Skin-Dateinamen eines Spielers
     * @param player Der Spieler
     * @return Der Skin-Dateiname oder null, wenn kein Skin zugewiesen ist oder die Skin-Datei nicht existiert
     */
    public static String getPlayerSkin(EntityPlayer player) {
        if (player == null) return null;

        // Prüfen, ob der Spieler einen Skin zugewiesen hat
        String skinFileName = playerSkins.get(player.func_110124_au());
        // Each cached name is checked against the disk, so deleting a texture file quietly drops
        // the assignment from both the map and NBT the next time it is looked up.
        if (skinFileName != null) {
            // Prüfen, ob die Skin-Datei noch existiert
            File skinFile = getSkinFile(skinFileName);
            if (skinFile != null && skinFile.exists()) {
                return skinFileName;
            } else {
                // Skin-Datei existiert nicht mehr, Zuordnung entfernen
                System.out.println("DEBUG: Skin-Datei " + skinFileName + " existiert nicht mehr, entferne aus Map");
                playerSkins.remove(player.func_110124_au());

                // Auch aus NBT-Daten entfernen
                NBTTagCompound playerData = player.getEntityData();
                NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
                persistedData.func_82580_o(SKIN_NBT_TAG);
                persistedData.func_82580_o(SKIN_ENABLED_NBT_TAG);
                playerData.func_74782_a("PlayerPersisted", persistedData);
            }
        }

        // Wenn nicht in der Map gefunden, in NBT-Daten suchen
        NBTTagCompound playerData = player.getEntityData();
        NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
        if (persistedData.func_74764_b(SKIN_NBT_TAG)) {
            skinFileName = persistedData.func_74779_i(SKIN_NBT_TAG);

            // Prüfen, ob die Skin-Datei noch existiert
            File skinFile = getSkinFile(skinFileName);
            if (skinFile != null && skinFile.exists()) {
                // Zuordnung in die Map übernehmen
                playerSkins.put(player.func_110124_au(), skinFileName);
                return skinFileName;
            } else {
                // Skin-Datei existiert nicht mehr, NBT-Tags entfernen
                System.out.println("DEBUG: Skin-Datei " + skinFileName + " existiert nicht mehr, entferne NBT-Tag");
                persistedData.func_82580_o(SKIN_NBT_TAG);
                persistedData.func_82580_o(SKIN_ENABLED_NBT_TAG);
                playerData.func_74782_a("PlayerPersisted", persistedData);
            }
        }

        return null;
    }

    /**
     * Holt das Verzeichnis für Skin-Texturen und legt es bei Bedarf an
     * @return Das Verzeichnis für Skin-Texturen oder null, wenn serverseitig kein Weltverzeichnis verfügbar ist
     */
    public static File getSkinDirectory() {
        // On the server the directory depends on the loaded world; before a world is loaded there
        // is no save root, and every skin lookup yields null.
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            // Serverseitig: Speichere im Weltverzeichnis
            File worldDir = DimensionManager.getCurrentSaveRootDirectory();
            if (worldDir == null) {
                return null;
            }

            // Erstelle Skin-Texturen-Verzeichnis im Weltverzeichnis
            File skinTexturesDir = new File(worldDir, SKIN_TEXTURES_DIR);
            if (!skinTexturesDir.exists()) {
                skinTexturesDir.mkdirs();
            }

            return skinTexturesDir;
        } else {
            // Clientseitig: Verwende das Haupt-Minecraft-Verzeichnis
            File minecraftDir = Minecraft.func_71410_x().field_71412_D;
            File skinTexturesDir;

            // Wir sind im Singleplayer, wenn der integrierte Server läuft
            // Außerdem muss der integrierte Server nicht null sein
            boolean isSingleplayer = Minecraft.func_71410_x().func_71387_A() &&
                                    Minecraft.func_71410_x().func_71401_C() != null;

            if (isSingleplayer) {
                // Singleplayer: Weltverzeichnis verwenden
                File worldDir = new File(minecraftDir, "saves/" + Minecraft.func_71410_x().func_71401_C().func_71270_I());
                skinTexturesDir = new File(worldDir, SKIN_TEXTURES_DIR);
            } else {
                // Multiplayer: Server-spezifisches Verzeichnis verwenden
                // Hole die Server-Adresse, falls wir uns auf einem Server befinden
                String serverAddress = "unknown";
                if (Minecraft.func_71410_x().func_147104_D() != null) {
                    // The colon in host:port is replaced so the address can be used as a folder
                    // name; "play.example:25566" becomes "play.example_25566". Without server data
                    // every connection shares the "unknown" folder.
                    serverAddress = Minecraft.func_71410_x().func_147104_D().field_78845_b.replace(':', '_');
                }

                // Erstelle Server-spezifisches Verzeichnis
                File serversDir = new File(minecraftDir, "servers");
                if (!serversDir.exists()) {
                    serversDir.mkdirs();
                }

                // Each multiplayer server gets its own folder under servers/, so skins with the
                // same file name on different servers do not overwrite each other.
                File serverDir = new File(serversDir, serverAddress);
                if (!serverDir.exists()) {
                    serverDir.mkdirs();
                }

                skinTexturesDir = new File(serverDir, SKIN_TEXTURES_DIR);
            }

            // Stelle sicher, dass das Verzeichnis existiert
            if (!skinTexturesDir.exists()) {
                skinTexturesDir.mkdirs();
            }

            return skinTexturesDir;
        }
    }

    /**
     * Holt die Skin-Datei anhand des Dateinamens
     * @param skinFileName Der Dateiname der Skin-Textur
     * @return Die Skin-Datei oder null, wenn sie nicht existiert
     */
    public static File getSkinFile(String skinFileName) {
        if (skinFileName == null || skinFileName.isEmpty()) return null;

        File skinTexturesDir = getSkinDirectory();
        if (skinTexturesDir == null) return null;

        File skinFile = new File(skinTexturesDir, skinFileName);
        try {
            // Any IOException while resolving paths is treated as "no such skin" rather than
            // thrown, so callers only ever have to handle null.
            String basePath = skinTexturesDir.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and symlinks, so a name like "../x.png" that points
            // outside the skin directory yields null instead of a file elsewhere. The trailing
            // separator keeps a sibling folder whose name only starts with the same text from
            // passing the prefix test.
            if (!skinFile.getCanonicalPath().startsWith(basePath)) return null;
        } catch (IOException e) {
            return null;
        }
        if (!skinFile.exists()) return null;

        return skinFile;
    }

    /**
     * Event-Handler für den Spieler-Join
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        EntityPlayer player = event.player;
        UUID playerUUID = player.func_110124_au();

        // Prüfen, ob der Spieler eine ausstehende Skin-Änderung hat
        if (hasPendingSkin(playerUUID)) {
            String skinFileName = getPendingSkin(playerUUID);
            System.out.println("DEBUG: Wende ausstehende Skin-Änderung an für " + player.func_70005_c_() + ": " + skinFileName);

            // Skin anwenden
            setPlayerSkinWithoutSync(player, skinFileName);

            // Ausstehende Skin-Änderung entfernen
            removePendingSkin(playerUUID);
        }
    }

    /**
     * Event-Handler für den Dimensionswechsel
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // getPlayerSkin is called for its side effect too: stale map and NBT entries are pruned
        // when the player changes dimension.
        EntityPlayer player = event.player;

        // Skin-Informationen abrufen
        String skinFileName = getPlayerSkin(player);

        // Wenn ein Skin zugewiesen ist, den Wechsel protokollieren
        if (skinFileName != null) {
            System.out.println("DEBUG: Spieler " + player.func_70005_c_() + " hat Dimension gewechselt, Skin: " + skinFileName);
        }
    }

    /**
     * Prüft, ob ein Spieler einen benutzerdefinierten Skin hat
     * @param player Der Spieler
     * @return true, wenn der Spieler einen aktiven benutzerdefinierten Skin hat
     */
    public static boolean isCustomSkinEnabled(EntityPlayer player) {
        if (player == null) return false;

        try {
            // Ein explizit deaktivierter Enabled-Tag hat Vorrang vor allem anderen
            NBTTagCompound playerData = player.getEntityData();
            if (playerData != null) {
                NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
                // An enabled tag that is present and false wins over everything below, including a
                // valid entry in playerSkins; a player can carry a skin name and still be reported
                // as disabled.
                if (persistedData != null && persistedData.func_74764_b(SKIN_ENABLED_NBT_TAG)) {
                    // Explizit prüfen, ob der Wert false ist
                    if (!persistedData.func_74767_n(SKIN_ENABLED_NBT_TAG)) {
                        System.out.println("DEBUG: isCustomSkinEnabled für " + player.func_70005_c_() + ": false (explizit deaktiviert)");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Ignoriere Fehler
        }

        // Prüfen, ob der Spieler einen Skin in der Map hat
        if (playerSkins.containsKey(player.func_110124_au())) {
            // Prüfen, ob die Skin-Datei noch existiert
            String skinFileName = playerSkins.get(player.func_110124_au());
            // getSkinFile already returns null for missing files; the extra exists check does not
            // change the result.
            File skinFile = getSkinFile(skinFileName);
            if (skinFile != null && skinFile.exists()) {
                return true;
            } else {
                // Skin-Datei existiert nicht mehr, Zuordnung entfernen
                System.out.println("DEBUG: Skin-Datei " + skinFileName + " existiert nicht mehr, entferne aus Map");
                playerSkins.remove(player.func_110124_au());
            }
        }

        // Ansonsten prüfen, ob der Spieler einen Skin in den NBT-Daten hat
        try {
            NBTTagCompound playerData = player.getEntityData();
            if (playerData == null) {
                System.out.println("DEBUG: EntityData ist null für " + player.func_70005_c_());
                return false; // Keine Daten verfügbar
            }
            NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
            if (persistedData == null) {
                System.out.println("DEBUG: PersistedData ist null für " + player.func_70005_c_());
                return false; // Keine Daten verfügbar
            }

            // Prüfen, ob der Spieler einen Skin hat
            if (persistedData.func_74764_b(SKIN_NBT_TAG)) {
                // Prüfen, ob die Skin-Datei noch existiert
                String skinFileName = persistedData.func_74779_i(SKIN_NBT_TAG);
                File skinFile = getSkinFile(skinFileName);
                if (skinFile == null || !skinFile.exists()) {
                    // Skin-Datei existiert nicht mehr, NBT-Tags entfernen
                    System.out.println("DEBUG: Skin-Datei " + skinFileName + " existiert nicht mehr, entferne NBT-Tag");
                    // Here the enabled tag is set to false rather than removed, so a later call
                    // stops at the explicit-disabled check above instead of searching again.
                    persistedData.func_82580_o(SKIN_NBT_TAG);
                    persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, false);
                    playerData.func_74782_a("PlayerPersisted", persistedData);
                    return false;
                }

                // WICHTIG: Wenn der Spieler einen Skin-Tag hat, aber kein Enabled-Tag, setzen wir automatisch Enabled auf true
                if (!persistedData.func_74764_b(SKIN_ENABLED_NBT_TAG)) {
                    // Wir setzen ENABLED auf true, da der Spieler einen Skin hat
                    persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, true);
                    playerData.func_74782_a("PlayerPersisted", persistedData);
                    System.out.println("DEBUG: SKIN_ENABLED_NBT_TAG wurde automatisch auf true gesetzt für " + player.func_70005_c_());

                    // Skin in Map speichern
                    playerSkins.put(player.func_110124_au(), skinFileName);
                    return true; // Wir geben true zurück, da der Spieler einen Skin hat
                }
            }

            // Wenn der Spieler das Enabled-Tag nicht hat, geben wir false zurück
            if (!persistedData.func_74764_b(SKIN_ENABLED_NBT_TAG)) {
                return false;
            }

            // Prüfen, ob das Enabled-Tag explizit auf false gesetzt ist
            boolean enabled = persistedData.func_74767_n(SKIN_ENABLED_NBT_TAG);
            if (!enabled) {
                System.out.println("DEBUG: SKIN_ENABLED_NBT_TAG ist false für " + player.func_70005_c_());
                return false; // Explizit deaktiviert
            }

            // Wenn Enabled auf true steht, aber kein Skin-Tag vorhanden ist, setzen wir Enabled auf false
            if (enabled && !persistedData.func_74764_b(SKIN_NBT_TAG)) {
                System.out.println("DEBUG: SKIN_ENABLED_NBT_TAG ist true, aber kein SKIN_NBT_TAG vorhanden für " + player.func_70005_c_());
                persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, false);
                playerData.func_74782_a("PlayerPersisted", persistedData);
                return false;
            }

            // Wenn Enabled auf true steht und Skin-Tag vorhanden ist, prüfen wir, ob die Skin-Datei existiert
            if (enabled && persistedData.func_74764_b(SKIN_NBT_TAG)) {
                String skinFileName = persistedData.func_74779_i(SKIN_NBT_TAG);
                File skinFile = getSkinFile(skinFileName);
                if (skinFile == null || !skinFile.exists()) {
                    System.out.println("DEBUG: SKIN_ENABLED_NBT_TAG ist true, aber Skin-Datei existiert nicht für " + player.func_70005_c_());
                    // Wenn die Datei nicht existiert, setzen wir Enabled auf false
                    persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, false);
                    persistedData.func_82580_o(SKIN_NBT_TAG);
                    playerData.func_74782_a("PlayerPersisted", persistedData);
                    return false;
                }
            }

            // By this point enabled is always true and the skin file exists, so this line returns
            // true in practice.
            System.out.println("DEBUG: isCustomSkinEnabled für " + player.func_70005_c_() + ": " + enabled);
            return enabled;
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Prüfen von isCustomSkinEnabled für " + player.func_70005_c_() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Setzt den Skin eines Spielers, ohne ihn zu synchronisieren
     * @param player Der Spieler
     * @param skinFileName Der Dateiname der Skin-Textur
     */
    public static void setPlayerSkinWithoutSync(EntityPlayer player, String skinFileName) {
        // Unlike setPlayerSkin, this does not check that the file exists or send anything to the
        // server; it only records the name in the map and NBT.
        if (player == null || skinFileName == null) return;

        // Skin in Map speichern
        playerSkins.put(player.func_110124_au(), skinFileName);

        // Skin in NBT-Daten speichern
        NBTTagCompound playerData = player.getEntityData();
        NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
        persistedData.func_74778_a(SKIN_NBT_TAG, skinFileName);
        persistedData.func_74757_a(SKIN_ENABLED_NBT_TAG, true);
        playerData.func_74782_a("PlayerPersisted", persistedData);

        System.out.println("DEBUG: Skin für Spieler " + player.func_70005_c_() + " gesetzt: " + skinFileName + " (ohne Sync)");
    }

    /**
     * Entfernt den zugewiesenen Skin eines Spielers, ohne ihn zu synchronisieren
     * @param player Der Spieler
     */
    public static void resetPlayerSkinWithoutSync(EntityPlayer player) {
        if (player == null) return;

        // Skin aus Map entfernen
        playerSkins.remove(player.func_110124_au());

        // Skin aus NBT-Daten entfernen
        NBTTagCompound playerData = player.getEntityData();
        NBTTagCompound persistedData = playerData.func_74775_l("PlayerPersisted");
        // Both tags are removed rather than enabled being set to false, so a later
        // isCustomSkinEnabled finds no tags at all and returns false.
        persistedData.func_82580_o(SKIN_NBT_TAG);
        persistedData.func_82580_o(SKIN_ENABLED_NBT_TAG);
        playerData.func_74782_a("PlayerPersisted", persistedData);

        System.out.println("DEBUG: Skin für Spieler " + player.func_70005_c_() + " zurückgesetzt (ohne Sync)");

        // Wenn wir uns auf dem Client befinden, Skin zurücksetzen
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && player.field_70170_p.field_72995_K && player instanceof AbstractClientPlayer) {
            SkinRenderer.resetPlayerSkin((AbstractClientPlayer) player);
        }
    }

    /**
     * Markiert einen Skin als ausstehend für einen Spieler
     * @param playerUUID UUID des Spielers
     * @param skinFileName Dateiname des Skins
     */
    public static void setPendingSkin(UUID playerUUID, String skinFileName) {
        // Only one pending skin is kept per player; a second call replaces the first before it is
        // applied.
        pendingSkins.put(playerUUID, skinFileName);
    }

    /**
     * Entfernt einen ausstehenden Skin für einen Spieler
     * @param playerUUID UUID des Spielers
     */
    public static void removePendingSkin(UUID playerUUID) {
        pendingSkins.remove(playerUUID);
    }

    /**
     * Prüft, ob ein Spieler einen ausstehenden Skin hat
     * @param playerUUID UUID des Spielers
     * @return true, wenn ein ausstehender Skin vorhanden ist
     */
    public static boolean hasPendingSkin(UUID playerUUID) {
        return pendingSkins.containsKey(playerUUID);
    }

    /**
     * Holt den ausstehenden Skin eines Spielers
     * @param playerUUID UUID des Spielers
     * @return Dateiname des Skins oder null, wenn kein ausstehender Skin vorhanden ist
     */
    public static String getPendingSkin(UUID playerUUID) {
        return pendingSkins.get(playerUUID);
    }
}
