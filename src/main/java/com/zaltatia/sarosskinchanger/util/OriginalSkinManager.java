package com.zaltatia.sarosskinchanger.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

/**
 * Keeps the first skin location and texture seen for each player so they can be restored later.
 * Both maps are always written and removed together.
 */
public class OriginalSkinManager {
    private static final Map<UUID, ResourceLocation> originalSkins = new HashMap<>();
    private static final Map<UUID, ITextureObject> originalTextures = new HashMap<>();

    /**
     * Speichert die Original-Skin eines Spielers
     * @param player Der Spieler
     */
    public static void saveOriginalSkin(AbstractClientPlayer player) {
        if (player == null) {
            return;
        }

        // Prüfe, ob bereits ein Original gespeichert ist
        if (originalSkins.containsKey(player.func_110124_au())) {
            return;
        }

        try {
            // Speichere die Original-Skin und Textur
            TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
            ResourceLocation playerSkinLocation = player.func_110306_p();
            ITextureObject originalTexture = textureManager.func_110581_b(playerSkinLocation);

            // Nothing is stored when the texture is not loaded, so a later call can still record
            // the original.
            if (originalTexture != null) {
                originalSkins.put(player.func_110124_au(), playerSkinLocation);
                originalTextures.put(player.func_110124_au(), originalTexture);
                System.out.println("DEBUG: Original-Skin für Spieler " + player.func_70005_c_() + " gespeichert");
            }
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Speichern der Original-Skin: " + e.getMessage());
        }
    }

    /**
     * Ruft die Original-Skin-Resource für einen Spieler ab
     * @param playerUUID Die UUID des Spielers
     * @return Die Original-Skin-Resource oder null
     */
    public static ResourceLocation getOriginalSkin(UUID playerUUID) {
        return originalSkins.get(playerUUID);
    }

    /**
     * Ruft auch die Original-Textur direkt ab
     * @param playerUUID Die UUID des Spielers
     * @return Die Original-Textur oder null
     */
    public static ITextureObject getOriginalTexture(UUID playerUUID) {
        return originalTextures.get(playerUUID);
    }

    /**
     * Löscht die gespeicherte Original-Skin für einen Spieler
     * @param playerUUID Die UUID des Spielers
     */
    public static void removeOriginalSkin(UUID playerUUID) {
        originalSkins.remove(playerUUID);
        originalTextures.remove(playerUUID);
    }
}
