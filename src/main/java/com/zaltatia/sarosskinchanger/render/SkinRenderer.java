package com.zaltatia.sarosskinchanger.render;

import com.zaltatia.sarosskinchanger.util.OriginalSkinManager;
import com.zaltatia.sarosskinchanger.util.SkinManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Diese Klasse behandelt das Rendering von benutzerdefinierten Skins für alle Spieler
 */
@Mod.EventBusSubscriber(modid = "sarosskinchanger", value = Side.CLIENT)
@SideOnly(Side.CLIENT)
public class SkinRenderer {

    public static final Map<UUID, ResourceLocation> skinTextures = new HashMap<>();
    private static boolean texturesReplaced = false;
    private static long reloadSkinTime = 0;
    private static boolean standardSkinsLoaded = false;
    private static final Map<UUID, ResourceLocation> standardSkinCache = new HashMap<>();
    
    // Speichert wann Spieler zuletzt eingeloggt waren
    private static final Map<UUID, Long> playerLastSeenTime = new HashMap<>();
    // Zeit in Millisekunden, die ein Spieler weg sein muss, bevor wir beim Neueinloggen die Skin neu laden
    private static final long REJOIN_THRESHOLD = 5000; // 5 Sekunden

    /**
     * The handler is empty. It changes nothing about how players render.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Leerer Platzhalter
    }

    /**
     * Lädt die Skin-Textur für einen Spieler und gibt deren ResourceLocation zurück
     */
    public static ResourceLocation getSkinTexture(UUID playerUUID, String skinFileName) {
        // Überprüfe zuerst, ob die Textur bereits im Cache ist
        ResourceLocation skinTexture = skinTextures.get(playerUUID);
        if (skinTexture != null) {
            return skinTexture;
        }

        // Lade die Skin-Datei
        File skinFile = SkinManager.getSkinFile(skinFileName);
        if (skinFile == null) {
            return null;
        }

        try {
            // Lade das Bild
            BufferedImage image = ImageIO.read(skinFile);
            // ImageIO.read returns null when no reader recognises the file format. That is treated
            // like a missing file.
            if (image == null) {
                return null;
            }

            // Erstelle eine DynamicTexture aus dem Bild
            DynamicTexture texture = new DynamicTexture(image);

            // Registriere die Textur in Minecraft's TextureManager
            skinTexture = Minecraft.func_71410_x().func_110434_K().func_110578_a(
                "sarosskinchanger_skin_" + playerUUID.toString().replaceAll("-", ""), texture);

            // Speichere die Textur im Cache
            skinTextures.put(playerUUID, skinTexture);

            System.out.println("DEBUG: Skin-Textur geladen für Spieler " + playerUUID + ": " + skinFileName);
            return skinTexture;
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Laden der Skin-Textur: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entfernt eine Skin-Textur aus dem Cache
     */
    public static void removeSkinTexture(UUID playerUUID) {
        ResourceLocation skinTexture = skinTextures.remove(playerUUID);
        if (skinTexture != null) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(skinTexture);
        }
    }
    
    /**
     * Überprüft, ob ein Spieler gerade neu eingeloggt ist (Rejoin)
     * Dies ist wichtig, um Skins neu zu laden, wenn Spieler die Welt verlassen und wieder betreten
     */
    private static boolean isPlayerRejoining(AbstractClientPlayer player) {
        UUID playerUUID = player.func_110124_au();
        long currentTime = System.currentTimeMillis();
        
        // Wenn der Spieler bereits bekannt ist
        if (playerLastSeenTime.containsKey(playerUUID)) {
            long lastSeenTime = playerLastSeenTime.get(playerUUID);
            long timeDifference = currentTime - lastSeenTime;
            
            // Aktualisiere die letzte Sichtungszeit
            playerLastSeenTime.put(playerUUID, currentTime);
            
            // Wenn der Spieler länger als REJOIN_THRESHOLD weg war, ist es ein Rejoin
            if (timeDifference > REJOIN_THRESHOLD) {
                System.out.println("DEBUG: Spieler " + player.func_70005_c_() + " hat sich neu verbunden (Rejoin erkannt)");
                return true;
            }
        } else {
            // Wenn es das erste Mal ist, dass wir diesen Spieler sehen
            playerLastSeenTime.put(playerUUID, currentTime);
            System.out.println("DEBUG: Spieler " + player.func_70005_c_() + " zum ersten Mal gesehen");
            // Wir behandeln dies als Rejoin, um sicherzustellen, dass Skins korrekt geladen werden
            return true;
        }
        
        return false;
    }

    /**
     * Wenn ein Spieler die Welt betritt, Skin sofort laden
     */
    @SubscribeEvent
    public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event.getEntity() instanceof AbstractClientPlayer && event.getWorld().field_72995_K) {
            AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
            
            // Erkenne, ob der Spieler neu eingeloggt ist
            boolean isRejoining = isPlayerRejoining(player);
            
            // Führe das Neuladen im Hauptthread aus
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Erzwinge das Neuladen des Skins
                forceReloadPlayerSkin(player);
                
                // Bei einem Rejoin planen wir einen zusätzlichen Skin-Reload
                if (isRejoining && SkinManager.isCustomSkinEnabled(player)) {
                    System.out.println("DEBUG: Spieler " + player.func_70005_c_() + " hat sich neu verbunden und hat einen benutzerdefinierten Skin aktiviert");
                    // This sets the single shared timer. A later call overwrites it rather than
                    // adding a second reload.
                    scheduleReloadSkin(100);
                }
            });
            
            // Erstelle einen separaten Thread, um die Skins nach kurzer Verzögerung erneut zu laden
            new Thread(() -> {
                try {
                    // Warte 500ms
                    Thread.sleep(500);
                    // Führe den Reload im Hauptthread von Minecraft aus
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        forceReloadPlayerSkin(player);
                    });
                } catch (InterruptedException e) {
                    // Ignoriere InterruptedException
                }
            }).start();
            
            // Lade den Skin nochmals nach längerer Verzögerung
            new Thread(() -> {
                try {
                    // Warte 1500ms
                    Thread.sleep(1500);
                    // Führe den Reload im Hauptthread von Minecraft aus
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        forceReloadPlayerSkin(player);
                    });
                } catch (InterruptedException e) {
                    // Ignoriere InterruptedException
                }
            }).start();
            
            // Lade den Skin ein drittes Mal nach noch längerer Verzögerung
            new Thread(() -> {
                try {
                    // Warte 3000ms
                    Thread.sleep(3000);
                    // Führe den Reload im Hauptthread von Minecraft aus
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        forceReloadPlayerSkin(player);
                    });
                } catch (InterruptedException e) {
                    // Ignoriere InterruptedException
                }
            }).start();
            
            // Wenn es sich um einen Rejoin handelt, machen wir einen zusätzlichen Check
            if (isRejoining) {
                new Thread(() -> {
                    try {
                        // Warte 5000ms für einen finalen Check nach Rejoin
                        Thread.sleep(5000);
                        Minecraft.func_71410_x().func_152344_a(() -> {
                            // Überprüfe, ob der Spieler immer noch einen benutzerdefinierten Skin haben sollte
                            if (SkinManager.isCustomSkinEnabled(player)) {
                                System.out.println("DEBUG: Finale Prüfung nach Rejoin für " + player.func_70005_c_());
                                forceReloadPlayerSkin(player);
                            }
                        });
                    } catch (InterruptedException e) {
                        // Ignoriere InterruptedException
                    }
                }).start();
            }
        }
    }

    /**
     * Erzwingt das Neuladen des Skins für einen Spieler
     */
    public static void forceReloadPlayerSkin(AbstractClientPlayer player) {
        try {
            // Sicherheitsüberprüfung: Wenn der Spieler entladen wurde, nicht weitermachen
            if (!player.func_70089_S()) {
                return;
            }
            
            System.out.println("DEBUG: Erzwinge Neuladen der Skin für " + player.func_70005_c_());
            
            // Prüfe, ob der Spieler einen benutzerdefinierten Skin gespeichert hat
            if (SkinManager.isCustomSkinEnabled(player)) {
                // Hole und lade den gespeicherten Skin
                String skinFileName = SkinManager.getPlayerSkin(player);
                if (skinFileName != null) {
                    System.out.println("DEBUG: Lade Skin für Spieler nach Join/Rejoin: " + player.func_70005_c_() + ", Skin: " + skinFileName);
                    
                    // The original skin is saved before the old texture is removed, so it is not lost.
                    OriginalSkinManager.saveOriginalSkin(player);
                    
                    // Entferne die alte Textur aus dem Cache
                    removeSkinTexture(player.func_110124_au());
                    
                    // Erzwinge den Texturmanager, die aktuelle Skin zu vergessen
                    TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                    ResourceLocation playerSkinLocation = player.func_110306_p();
                    textureManager.func_147645_c(playerSkinLocation);
                    
                    // Lade und setze die neue Skin
                    ResourceLocation skinTexture = getSkinTexture(player.func_110124_au(), skinFileName);
                    if (skinTexture != null) {
                        replacePlayerSkin(player, skinTexture);
                    }
                }
            } else {
                // Nur zurücksetzen, wenn noch eine benutzerdefinierte oder Original-Skin hinterlegt ist
                if (!skinTextures.containsKey(player.func_110124_au()) && 
                    OriginalSkinManager.getOriginalSkin(player.func_110124_au()) == null) {
                    System.out.println("DEBUG: Keine benutzerdefinierte Skin für " + player.func_70005_c_() + " aktiviert, keine Änderungen vorgenommen");
                } else {
                    resetPlayerSkin(player);
                }
            }
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim erzwungenen Neuladen der Skin: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Aktualisiere Skins in bestimmten Intervallen
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e != null) {
                // Lade Standard-Skins, wenn noch nicht geschehen
                if (!standardSkinsLoaded) {
                    loadStandardSkins();
                }
                
                // Prüfe, ob eine zeitlich verzögerte Skin-Neuladung geplant ist
                long currentTime = System.currentTimeMillis();
                if (reloadSkinTime > 0 && currentTime >= reloadSkinTime) {
                    // The timer is cleared before reloading, so it fires once per schedule.
                    reloadSkinTime = 0; // Verhindere mehrfaches Neuladen
                    System.out.println("DEBUG: Lade Skins nach Timer neu");
                    
                    for (EntityPlayer entityPlayer : mc.field_71441_e.field_73010_i) {
                        if (entityPlayer instanceof AbstractClientPlayer) {
                            AbstractClientPlayer player = (AbstractClientPlayer) entityPlayer;
                            // Erzwinge das Neuladen ohne Reset
                            forceReloadPlayerSkin(player);
                        }
                    }
                }

                // Aktualisiere Skins für alle Spieler der Welt
                for (EntityPlayer entityPlayer : mc.field_71441_e.field_73010_i) {
                    if (entityPlayer instanceof AbstractClientPlayer) {
                        AbstractClientPlayer player = (AbstractClientPlayer) entityPlayer;

                        try {
                            // Prüfe, ob der Spieler einen benutzerdefinierten Skin hat
                            if (SkinManager.isCustomSkinEnabled(player)) {
                                // Hole den Skin-Dateinamen
                                String skinFileName = SkinManager.getPlayerSkin(player);
                                if (skinFileName != null) {
                                    // Prüfe, ob die Skin bereits im Cache ist
                                    ResourceLocation cachedTexture = skinTextures.get(player.func_110124_au());
                                    if (cachedTexture == null) {
                                        // Bei Bedarf Skin erneut laden
                                        ResourceLocation skinTexture = getSkinTexture(player.func_110124_au(), skinFileName);
                                        if (skinTexture != null) {
                                            OriginalSkinManager.saveOriginalSkin(player);
                                            replacePlayerSkin(player, skinTexture);
                                        }
                                    } else {
                                        // Alle 20 Ticks prüfen, ob unsere Skin korrekt geladen ist 
                                        // und ob der Skin-Cache in Minecraft überschrieben wurde
                                        if (player.field_70173_aa % 20 == 0) { // Einmal pro Sekunde prüfen (falls 20 TPS)
                                            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                                            ResourceLocation playerSkinLocation = player.func_110306_p();
                                            ITextureObject currentTexture = textureManager.func_110581_b(playerSkinLocation);
                                            ITextureObject customTexture = textureManager.func_110581_b(cachedTexture);
                                            
                                            // Textures are compared by reference. The player's
                                            // location must hold the very same object as our
                                            // cached one.
                                            if (currentTexture != customTexture && customTexture != null) {
                                                System.out.println("DEBUG: Skin für " + player.func_70005_c_() + " ist nicht korrekt angewendet, lade neu");
                                                replacePlayerSkin(player, cachedTexture);
                                            }
                                            
                                            // Wenn unter der Spieler-Location keine Textur registriert ist, neu setzen
                                            if (currentTexture == null) {
                                                System.out.println("DEBUG: Skin-Textur für " + player.func_70005_c_() + " ist nicht geladen, lade neu");
                                                replacePlayerSkin(player, cachedTexture);
                                            }
                                            
                                            // Prüfe, ob die Textur überhaupt richtig hochgeladen wurde
                                            try {
                                                // Versuche, die Texture-Upload-Flags zu überprüfen
                                                if (currentTexture instanceof ThreadDownloadImageData) {
                                                    ThreadDownloadImageData downloadTexture = (ThreadDownloadImageData) currentTexture;
                                                    
                                                    // Reflection nutzen, um die textureUploaded-Flag zu erhalten
                                                    try {
                                                        // Reflection looks up a field by name. If that name
                                                        // is not present at runtime, the exception is
                                                        // swallowed and the check is silently skipped.
                                                        Field textureUploadedField = ThreadDownloadImageData.class.getDeclaredField("textureUploaded");
                                                        textureUploadedField.setAccessible(true);
                                                        boolean textureUploaded = textureUploadedField.getBoolean(downloadTexture);
                                                        
                                                        if (!textureUploaded) {
                                                            System.out.println("DEBUG: ThreadDownloadImageData Textur für " + player.func_70005_c_() + " ist nicht hochgeladen, lade neu");
                                                            replacePlayerSkin(player, cachedTexture);
                                                        }
                                                    } catch (Exception e) {
                                                        // Feld nicht gefunden oder kein Zugriff
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Wir überspringen diese zusätzliche Prüfung, wenn sie fehlschlägt
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Kein benutzerdefinierter Skin aktiv: prüfen, ob überhaupt eine Skin geladen ist
                                if (!skinTextures.containsKey(player.func_110124_au()) && 
                                    OriginalSkinManager.getOriginalSkin(player.func_110124_au()) == null) {
                                    
                                    // This runs once in 40 ticks, about every two seconds at 20
                                    // TPS.
                                    if (player.field_70173_aa % 40 == 0) { // Einmal alle zwei Sekunden prüfen (falls 20 TPS)
                                        try {
                                            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                                            ResourceLocation playerSkinLocation = player.func_110306_p();
                                            ITextureObject currentTexture = textureManager.func_110581_b(playerSkinLocation);
                                            
                                            if (currentTexture == null) {
                                                // Keine Skin-Textur gefunden, lade Standard-Skin
                                                System.out.println("DEBUG: Keine Skin-Textur für " + player.func_70005_c_() + " gefunden, lade Standard-Skin");
                                                ResourceLocation defaultSkin = getStandardSkin(player.func_110124_au());
                                                ITextureObject defaultTexture = textureManager.func_110581_b(defaultSkin);
                                                
                                                if (defaultTexture != null) {
                                                    // The player's location is pointed at the already
                                                    // loaded default texture object, so no second copy
                                                    // is made.
                                                    textureManager.func_110579_a(playerSkinLocation, defaultTexture);
                                                    System.out.println("DEBUG: Standard-Skin für " + player.func_70005_c_() + " geladen");
                                                }
                                            }
                                        } catch (Exception e) {
                                            System.out.println("DEBUG: Fehler beim Prüfen/Laden der Standard-Skin: " + e.getMessage());
                                        }
                                    }
                                } else {
                                    resetPlayerSkin(player);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("DEBUG: Fehler beim Prüfen/Laden der Skin im Client-Tick: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Ersetzt den Skin eines Spielers durch die benutzerdefinierte Skin
     */
    public static void replacePlayerSkin(AbstractClientPlayer player, ResourceLocation skinTexture) {
        try {
            // Hole den Textur-Manager
            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
            
            // Hole die ursprüngliche Skin-Textur des Spielers
            ResourceLocation playerSkinLocation = player.func_110306_p();
            
            // Speichere die ursprüngliche Skin, falls sie noch nicht gespeichert wurde
            OriginalSkinManager.saveOriginalSkin(player);
            
            // Überprüfe, ob die benutzerdefinierte Textur geladen ist
            ITextureObject customTexture = textureManager.func_110581_b(skinTexture);
            if (customTexture != null) {
                // Lösche die alte Textur und entferne sie aus dem Cache
                try {
                    // Deletion comes before the new mapping, so the old texture is freed rather
                    // than just dropped.
                    textureManager.func_147645_c(playerSkinLocation);
                } catch (Exception e) {
                    System.out.println("DEBUG: Konnte alte Textur nicht löschen: " + e.getMessage());
                }
                
                // Setze die benutzerdefinierte Skin für den Spieler
                textureManager.func_110579_a(playerSkinLocation, customTexture);
                System.out.println("DEBUG: Skin für Spieler " + player.func_70005_c_() + " ersetzt");
                
                // Setze die Textur ein zweites Mal
                try {
                    textureManager.func_110579_a(playerSkinLocation, customTexture);
                    System.out.println("DEBUG: Skin-Textur erneut geladen für " + player.func_70005_c_());
                    
                    // Füge einen separaten Verzögerungsthread hinzu, um die Skin mit Verzögerung wieder zu laden
                    new Thread(() -> {
                        try {
                            Thread.sleep(500);
                            
                            // Führe den Skin-Reload im Minecraft-Hauptthread durch
                            Minecraft.func_71410_x().func_152344_a(() -> {
                                try {
                                    // Überprüfe, ob der Spieler noch existiert und die Textur noch nicht gelöscht wurde
                                    if (player.func_70089_S() && textureManager.func_110581_b(skinTexture) == customTexture) {
                                        // textureManager, playerSkinLocation and customTexture are
                                        // the values captured when the call began; a newer skin or
                                        // a reset has deleted the texture at skinTexture, and then
                                        // nothing is set.
                                        textureManager.func_110579_a(playerSkinLocation, customTexture);
                                        System.out.println("DEBUG: Skin für " + player.func_70005_c_() + " nach kurzer Verzögerung erneut geladen");
                                    }
                                } catch (Exception e) {
                                    System.out.println("DEBUG: Fehler beim verzögerten Nachladen der Skin: " + e.getMessage());
                                }
                            });
                        } catch (InterruptedException e) {
                            // Ignoriere InterruptedException
                        }
                    }).start();
                    
                } catch (Exception e) {
                    System.out.println("DEBUG: Fehler beim erneuten Laden der Skin-Textur: " + e.getMessage());
                }
                
                // Wenn die Textur ein ThreadDownloadImageData ist, markiere sie als geladen
                try {
                    if (customTexture instanceof ThreadDownloadImageData) {
                        // Setze die imageLoaded-Flag über Reflection
                        try {
                            Field imageLoadedField = ThreadDownloadImageData.class.getDeclaredField("imageLoaded");
                            imageLoadedField.setAccessible(true);
                            imageLoadedField.set(customTexture, true);
                            System.out.println("DEBUG: ThreadDownloadImageData Cache zurückgesetzt");
                        } catch (Exception e) {
                            System.out.println("DEBUG: Konnte ThreadDownloadImageData nicht zurücksetzen: " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Ignoriere Fehler
                }
            }
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Ersetzen der Skin: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Plant das Neuladen von Skins nach einer Verzögerung
     * @param delayMillis Verzögerung in Millisekunden
     */
    public static void scheduleReloadSkin(long delayMillis) {
        reloadSkinTime = System.currentTimeMillis() + delayMillis;
        System.out.println("DEBUG: Skin-Reload geplant in " + delayMillis + "ms");
    }
    
    /**
     * Lädt Standard-Minecraft-Skins vor, um sie später direkt verwenden zu können
     */
    public static void loadStandardSkins() {
        // Wenn bereits geladen, nichts tun
        if (standardSkinsLoaded) return;
        
        System.out.println("DEBUG: Lade Standard-Skins...");
        
        try {
            // Lade die beiden Standard-Skins (klassisch und Alex)
            ResourceLocation steveSkin = new ResourceLocation("minecraft", "textures/entity/steve.png");
            ResourceLocation alexSkin = new ResourceLocation("minecraft", "textures/entity/alex.png");
            
            // Lade beide Skins vor, damit sie im Cache sind
            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
            // Binding loads each texture into the manager, so a later lookup finds it.
            textureManager.func_110577_a(steveSkin);
            textureManager.func_110577_a(alexSkin);
            
            System.out.println("DEBUG: Standard-Skins erfolgreich geladen");
            standardSkinsLoaded = true;
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Laden der Standard-Skins: " + e.getMessage());
        }
    }
    
    /**
     * Holt die standardmäßige Skin-ResourceLocation für einen Spieler
     */
    public static ResourceLocation getStandardSkin(UUID uuid) {
        // Zuerst Standard-Skins laden, falls noch nicht geschehen
        if (!standardSkinsLoaded) {
            loadStandardSkins();
        }
        
        // Prüfe, ob wir diesen Spieler schon im Cache haben
        if (standardSkinCache.containsKey(uuid)) {
            return standardSkinCache.get(uuid);
        }
        
        // Verwende Minecraft's eigene Methode für die Standard-Skin
        ResourceLocation defaultSkin = DefaultPlayerSkin.func_177334_a(uuid);
        standardSkinCache.put(uuid, defaultSkin);
        return defaultSkin;
    }

    /**
     * Setzt den Skin-Cache zurück und erzwingt das Neuladen der Skins für alle Spieler
     */
    public static void resetSkinCache() {
        System.out.println("DEBUG: Setze Skin-Cache für alle Spieler zurück");
        
        // Die Texturen werden gelöscht, bevor der Cache geleert wird
        skinTextures.values().forEach(Minecraft.func_71410_x().func_110434_K()::func_147645_c);
        skinTextures.clear();
        
        // Plane, die Skins nach 100ms neu zu laden
        scheduleReloadSkin(100);
        
        // Für die bekannten Spieler in der aktuellen Welt erzwingen wir einen Skin-Reset
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e != null) {
            for (EntityPlayer entityPlayer : mc.field_71441_e.field_73010_i) {
                if (entityPlayer instanceof AbstractClientPlayer) {
                    AbstractClientPlayer player = (AbstractClientPlayer) entityPlayer;
                    
                    // Prüfen, ob der Spieler überhaupt einen benutzerdefinierten Skin hat
                    // Wenn nicht, dann KEINE Änderungen vornehmen
                    if (!SkinManager.isCustomSkinEnabled(player) && 
                        !skinTextures.containsKey(player.func_110124_au()) &&
                        OriginalSkinManager.getOriginalSkin(player.func_110124_au()) == null) {
                        
                        // Spieler hat keinen benutzerdefinierten Skin -> Nichts tun
                        System.out.println("DEBUG: Keine benutzerdefinierte Skin für " + player.func_70005_c_() + " gefunden, keine Änderungen vorgenommen");
                        continue;
                    }
                    
                    // Setze alle Skin-Daten des Spielers zurück
                    // 1. Entferne den Skin aus der Skin-Map
                    SkinManager.playerSkins.remove(player.func_110124_au());
                    
                    // 2. Entferne die Originalskin
                    OriginalSkinManager.removeOriginalSkin(player.func_110124_au());
                    
                    // 3. Setze die NBT-Daten zurück, falls möglich
                    try {
                        // Hole die NBT-Daten des Spielers
                        NBTTagCompound playerData = player.getEntityData();
                        if (playerData != null) {
                            // Versuche, die Persisted-Daten zu lesen
                            NBTTagCompound persistedData;
                            if (playerData.func_150297_b("PlayerPersisted", 10)) {
                                persistedData = playerData.func_74775_l("PlayerPersisted");
                            } else {
                                persistedData = new NBTTagCompound();
                            }
                            
                            // Entferne alle Skin-bezogenen Daten
                            persistedData.func_82580_o(SkinManager.SKIN_NBT_TAG);
                            persistedData.func_82580_o(SkinManager.SKIN_ENABLED_NBT_TAG);
                            // The key is removed and then written again as false, so afterwards it
                            // reads as explicitly disabled, not absent.
                            persistedData.func_74757_a(SkinManager.SKIN_ENABLED_NBT_TAG, false);
                            
                            // Speichere die aktualisierten Daten zurück
                            playerData.func_74782_a("PlayerPersisted", persistedData);
                        }
                    } catch (Exception e) {
                        System.out.println("DEBUG: Fehler beim Zurücksetzen der NBT-Daten: " + e.getMessage());
                    }
                    
                    // 4. Plane einen Skin-Reset im Hauptthread
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        try {
                            // Wir setzen den Skin auf den echten Standard-Skin zurück, nicht null
                            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                            ResourceLocation playerSkinLocation = player.func_110306_p();
                            ResourceLocation defaultSkin = getStandardSkin(player.func_110124_au());
                            
                            // Versuche, die Standard-Textur sofort zu laden
                            ITextureObject defaultTexture = textureManager.func_110581_b(defaultSkin);
                            if (defaultTexture != null) {
                                // Standard-Textur direkt setzen
                                textureManager.func_110579_a(playerSkinLocation, defaultTexture);
                                System.out.println("DEBUG: Standard-Skin-Textur direkt geladen für " + player.func_70005_c_());
                            }
                        } catch (Exception e) {
                            System.out.println("DEBUG: Fehler beim Laden der Standard-Skin: " + e.getMessage());
                        }
                        
                        // Danach ein Neuladen erzwingen
                        forceReloadPlayerSkin(player);
                    });
                }
            }
        }
    }

    /**
     * Setzt den Skin eines Spielers auf seinen Originalstandard zurück
     */
    public static void resetPlayerSkin(AbstractClientPlayer player) {
        try {
            System.out.println("DEBUG: Setze Skin zurück für " + player.func_70005_c_());
            removeSkinTexture(player.func_110124_au());
            texturesReplaced = false;
            // Die gespeicherte Original-Textur wieder an ihrer Location registrieren
            ITextureObject originalTexture = OriginalSkinManager.getOriginalTexture(player.func_110124_au());
            if (originalTexture != null) {
                Minecraft.func_71410_x().func_110434_K().func_110579_a(OriginalSkinManager.getOriginalSkin(player.func_110124_au()), originalTexture);
            }
            OriginalSkinManager.removeOriginalSkin(player.func_110124_au());
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Zurücksetzen der Skin: " + e.getMessage());
        }
    }
}
