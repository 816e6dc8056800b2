/*
 * Resets a player's custom skin back to the account's own skin. It drops the stored skin entry and
 * the skin NBT tags, then on the client fetches the profile again and copies its texture
 * properties into the player's GameProfile before reloading the textures. If that fetch gives
 * null, a fallback strips the texture properties and binds the default skin picked from the
 * player's UUID. Texture reloading reaches into NetworkPlayerInfo by reflection, clearing and
 * refilling every Map field and calling a loader by name, and the client finally sends a
 * SkinSyncPacket to the server.
 */
package com.zaltatia.sarosskinchanger.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.network.SkinSyncPacket;
import com.zaltatia.sarosskinchanger.render.SkinRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Holds only static helpers and no state of its own; everything it changes lives in SkinManager,
 * OriginalSkinManager, SkinRenderer, the player's GameProfile and the NetworkPlayerInfo.
 */
public class SkinResetUtil {

    /**
     * Returns false for a null player or when a step here throws; otherwise true, even when a
     * client helper fell back or logged an error, since each helper catches its own exceptions.
     * The map removal and NBT edits run on any side, while profile, texture and packet work runs
     * only when the effective side is the client.
     */
    public static boolean resetSkin(EntityPlayer player) {
        if (player == null) {
            System.out.println("DEBUG: SkinResetUtil.resetSkin - Spieler ist null");
            return false;
        }

        System.out.println("DEBUG: SkinResetUtil.resetSkin - Setze Skin zurück für " + player.func_70005_c_());

        try {
            SkinManager.playerSkins.remove(player.func_110124_au());

            NBTTagCompound playerData = player.getEntityData();
            if (playerData != null) {
                NBTTagCompound persistedData;
                // The persisted compound is reused when present, otherwise a new one is built, so
                // the flag below is written in both cases.
                if (playerData.func_150297_b("PlayerPersisted", 10)) {
                    persistedData = playerData.func_74775_l("PlayerPersisted");
                } else {
                    persistedData = new NBTTagCompound();
                }

                // The skin tag is removed, and the enabled tag is removed and then written back as
                // false, so the stored state reads as disabled rather than absent.
                persistedData.func_82580_o(SkinManager.SKIN_NBT_TAG);
                persistedData.func_82580_o(SkinManager.SKIN_ENABLED_NBT_TAG);
                persistedData.func_74757_a(SkinManager.SKIN_ENABLED_NBT_TAG, false);

                // Putting the compound back under the same key is what attaches a newly built one;
                // an existing one is simply stored again.
                playerData.func_74782_a("PlayerPersisted", persistedData);
            }

            // The OriginalSkinManager entry for this UUID is dropped only on the client side,
            // before the profile is fetched again.
            if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
                OriginalSkinManager.removeOriginalSkin(player.func_110124_au());
            }

            if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
                if (player.field_70170_p.field_72995_K) {
                    // The profile is fetched by the current GameProfile id. Any non-null result
                    // counts as the original, even one with no textures property; then
                    // copySkinProperties leaves the player's profile with no textures entries at
                    // all.
                    GameProfile originalProfile = getOriginalProfile(player.func_146103_bH().getId());
                    if (originalProfile != null) {
                        copySkinProperties(player.func_146103_bH(), originalProfile);
                        reloadOriginalSkin(player);
                        System.out.println("DEBUG: SkinResetUtil.resetSkin - Originales Profil geladen und angewendet");
                    } else {
                        resetGameProfileSkin(player);
                        System.out.println("DEBUG: SkinResetUtil.resetSkin - Konnte originales Profil nicht laden, verwende Fallback");
                    }
                }
            }

            if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
                if (player.field_70170_p.field_72995_K) {
                    // The server hears of the reset only from this client branch, so a call to
                    // resetSkin on the server side sends no packet.
                    NetworkHandler.INSTANCE.sendToServer(new SkinSyncPacket(
                            player.func_110124_au(),
                            null,
                            false,
                            null
                    ));
                }
            }

            System.out.println("DEBUG: SkinResetUtil.resetSkin - Skin erfolgreich zurückgesetzt für " + player.func_70005_c_());
            return true;

        } catch (Exception e) {
            // Any exception from the steps above ends here with false; steps already done, such as
            // the map removal or NBT changes, are not undone.
            System.out.println("DEBUG: SkinResetUtil.resetSkin - Fehler beim Zurücksetzen des Skins: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Lädt das GameProfile des Spielers samt Skin-Properties von Mojang
     * Dies wird nur auf Client Seite ausgeführt
     *
     * @param playerUUID Die UUID des Spielers
     * @return Das GameProfile mit Skin-Properties oder null
     */
    @SideOnly(Side.CLIENT)
    private static GameProfile getOriginalProfile(UUID playerUUID) {
        try {
            // The profile carries only the UUID and a null name; the session service fills in its
            // properties, and false means signed properties are not required. Any exception
            // returns null, which sends resetSkin to the fallback path.
            GameProfile emptyProfile = new GameProfile(playerUUID, null);
            GameProfile filledProfile = Minecraft.func_71410_x().func_152347_ac().fillProfileProperties(emptyProfile, false);

            System.out.println("DEBUG: SkinResetUtil.getOriginalProfile - Profil von Mojang geladen: " +
                    (filledProfile.getProperties().containsKey("textures") ? "mit Textur-Properties" : "ohne Textur-Properties"));
            return filledProfile;
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.getOriginalProfile - Fehler beim Laden des originalen Profils: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /*
     * Ersetzt die Textur-Properties des Ziels durch die der Quelle
     *
     * @param target Das Ziel-GameProfile, in das Properties aufgenommen werden sollen
     * @param source Das Quell-GameProfile, aus dem Properties entnommen werden Sollen
     */
    private static void copySkinProperties(GameProfile target, GameProfile source) {
        try {
            // All textures entries on the target are removed first, so when the source has none
            // the target ends with none.
            target.getProperties().removeAll("textures");

            Collection<Property> textureProps = source.getProperties().get("textures");
            if (textureProps != null && !textureProps.isEmpty()) {
                for (Property prop : textureProps) {
                    // Each source property is added under the same key; the property map is a
                    // multimap, so several values can sit under it.
                    target.getProperties().put("textures", prop);
                }
                System.out.println("DEBUG: SkinResetUtil.copySkinProperties - Skin-Properties erfolgreich kopiert");
            } else {
                System.out.println("DEBUG: SkinResetUtil.copySkinProperties - Keine Skin-Properties im Quell-Profil gefunden");
            }
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.copySkinProperties - Fehler beim Kopieren der Skin-Properties: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Weise den Spieler an sein Originalskin neuzuladen
     */
    @SideOnly(Side.CLIENT)
    private static void reloadOriginalSkin(EntityPlayer player) {
        try {
            // A player that is not an AbstractClientPlayer is left untouched and nothing is
            // logged.
            if (player instanceof AbstractClientPlayer) {
                AbstractClientPlayer clientPlayer = (AbstractClientPlayer) player;
                TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                ResourceLocation playerSkinLocation = clientPlayer.func_110306_p();
                // The player's current skin location is handed to the texture manager and
                // SkinRenderer's texture for this UUID is dropped before the NetworkPlayerInfo
                // maps are cleared and refilled.
                textureManager.func_147645_c(playerSkinLocation);
                SkinRenderer.removeSkinTexture(player.func_110124_au());
                NetworkPlayerInfo playerInfo = getPlayerInfo(clientPlayer);
                if (playerInfo != null) {
                    reloadProfileTextures(playerInfo);
                }
                // The profile texture load is handed to the Minecraft instance as a task; its
                // callback stores each returned type and location into playerInfo and logs the
                // location for SKIN. playerInfo is captured from above, so a null one only skips
                // the storing.
                Minecraft.func_71410_x().func_152344_a(() -> {
                    try {
                        Minecraft.func_71410_x().func_152342_ad().func_152790_a(
                                player.func_146103_bH(),
                                (type, location, texture) -> {
                                    if (type == MinecraftProfileTexture.Type.SKIN) {
                                        System.out.println("DEBUG: SkinResetUtil.reloadOriginalSkin - Skin-Textur neu geladen: " + location);
                                    }
                                    if (playerInfo != null) {
                                        storeProfileTexture(playerInfo, type, location);
                                    }
                                },
                                true
                        );
                    } catch (Exception e) {
                        System.out.println("DEBUG: SkinResetUtil.reloadOriginalSkin - Fehler beim asynchronen Laden: " + e.getMessage());
                    }
                });
                // A reload with 500L is requested from SkinRenderer here and on the fallback path
                // alike.
                SkinRenderer.scheduleReloadSkin(500L);
                System.out.println("DEBUG: SkinResetUtil.reloadOriginalSkin - Skin-Reload geplant");
            }
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.reloadOriginalSkin - Fehler beim Neuladen des Skins: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Setzt das GameProfile des Spielers auf sein Standardskin zurück. Fallback, wenn das originale Profil nicht geladen werden konnte.
     */
    @SideOnly(Side.CLIENT)
    private static void resetGameProfileSkin(EntityPlayer player) {
        try {
            if (player instanceof AbstractClientPlayer) {
                AbstractClientPlayer clientPlayer = (AbstractClientPlayer) player;
                GameProfile profile = clientPlayer.func_146103_bH();
                Property skinProperty = getSkinProperty(profile);

                // textures entries are removed only when getSkinProperty finds at least one; with
                // none there is nothing to strip.
                if (skinProperty != null) {
                    profile.getProperties().removeAll("textures");
                    System.out.println("DEBUG: SkinResetUtil.resetGameProfileSkin - Skin-Property entfernt");
                }

                // The maps are refilled from the profile as it is now, which has no textures
                // property left after the removal above.
                NetworkPlayerInfo playerInfo = getPlayerInfo(clientPlayer);
                if (playerInfo != null) {
                    reloadProfileTextures(playerInfo);
                    System.out.println("DEBUG: SkinResetUtil.resetGameProfileSkin - Texturen neu geladen");
                }

                TextureManager textureManager = Minecraft.func_71410_x().func_110434_K();
                ResourceLocation playerSkinLocation = clientPlayer.func_110306_p();
                textureManager.func_147645_c(playerSkinLocation);

                // DefaultPlayerSkin picks a resource from the player's UUID, and the texture
                // manager's object for it is passed with the player's skin location, tying that
                // default image to the location the player renders from.
                ResourceLocation defaultSkin = DefaultPlayerSkin.func_177334_a(player.func_110124_au());
                textureManager.func_110579_a(playerSkinLocation, textureManager.func_110581_b(defaultSkin));

                SkinRenderer.removeSkinTexture(player.func_110124_au());

                // The same 500L reload request as in reloadOriginalSkin follows the texture swap.
                SkinRenderer.scheduleReloadSkin(500L);

                System.out.println("DEBUG: SkinResetUtil.resetGameProfileSkin - GameProfile erfolgreich zurückgesetzt");
            }
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.resetGameProfileSkin - Fehler beim Zurücksetzen der GameProfile: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Hilfsmethode um die Skin-Properties aus dem GameProfile zu extrahieren
     *
     * @param profile Das GameProfile, aus dem das Skin-Property extrahiert werden soll
     * @return Das Skin-Property oder null, wenn keines gefunden wurde
     */
    private static Property getSkinProperty(GameProfile profile) {
        // A null profile gives null. Only the first textures property is returned; with several,
        // the one the collection yields first wins.
        if (profile == null) {
            return null;
        }

        Collection<Property> properties = profile.getProperties().get("textures");
        if (properties != null && !properties.isEmpty()) {
            return properties.iterator().next();
        }
        return null;
    }

    /*
     * Holt die NetworkPlayerInfo für einen Spieler via Reflection.
     * Wird kein passendes Feld gefunden, wird sie über den NetHandler des Clients geholt.
     *
     * @param player Der Spieler, für den die PlayerInfo geholt werden soll
     * @return Die NetworkPlayerInfo oder null, wenn nicht gefunden
     */
    @SideOnly(Side.CLIENT)
    private static NetworkPlayerInfo getPlayerInfo(AbstractClientPlayer player) {
        try {
            // The first declared field of type NetworkPlayerInfo in AbstractClientPlayer is read
            // and returned even when it holds null; the net handler lookup by UUID is used only
            // when no such field exists.
            for (Field field : AbstractClientPlayer.class.getDeclaredFields()) {
                if (field.getType() == NetworkPlayerInfo.class) {
                    field.setAccessible(true);
                    return (NetworkPlayerInfo) field.get(player);
                }
            }
            return Minecraft.func_71410_x().func_147114_u().func_175102_a(player.func_110124_au());
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.getPlayerInfo - Fehler beim Holen der NetworkPlayerInfo: " + e.getMessage());
            return null;
        }
    }

    /*
     * Lade die Texturen des Profils neu
     *
     * @param playerInfo Die NetworkPlayerInfo des Spielers
     */
    @SideOnly(Side.CLIENT)
    private static void reloadProfileTextures(NetworkPlayerInfo playerInfo) {
        try {
            for (Field field : NetworkPlayerInfo.class.getDeclaredFields()) {
                // Every declared Map field of NetworkPlayerInfo is cleared, not just one, so all
                // its maps are empty before the textures are loaded again.
                if (field.getType() == Map.class) {
                    field.setAccessible(true);
                    Map<?, ?> map = (Map<?, ?>) field.get(playerInfo);
                    if (map != null) {
                        map.clear();
                    }
                }
            }

            try {
                // The method is looked up by this name only. If that lookup or the call throws,
                // the catch below instead asks the skin manager to load the profile textures
                // directly and stores each one in the cleared map.
                Method loadTexturesMethod = NetworkPlayerInfo.class.getDeclaredMethod("loadPlayerTextures");
                loadTexturesMethod.setAccessible(true);
                loadTexturesMethod.invoke(playerInfo);
                System.out.println("DEBUG: SkinResetUtil.reloadProfileTextures - Texturen erfolgreich neu geladen");
            } catch (Exception e) {
                System.out.println("DEBUG: SkinResetUtil.reloadProfileTextures - Konnte loadPlayerTextures nicht aufrufen: " + e.getMessage());
                // The fallback loads from the profile of playerInfo itself, while
                // reloadOriginalSkin uses the player's GameProfile.
                Minecraft.func_71410_x().func_152342_ad().func_152790_a(
                        playerInfo.func_178845_a(),
                        (type, location, texture) -> {
                            System.out.println("DEBUG: SkinResetUtil - Textur neu geladen: " + type);
                            storeProfileTexture(playerInfo, type, location);
                        },
                        true
                );
            }
        } catch (Exception e) {
            // Errors are logged without a stack trace and not rethrown, so the caller carries on
            // as if the reload had run.
            System.out.println("DEBUG: SkinResetUtil.reloadProfileTextures - Fehler beim Neuladen der Texturen: " + e.getMessage());
        }
    }

    /*
     * Trägt eine geladene Textur in die Textur-Map der NetworkPlayerInfo ein, aus der der Spieler
     * seinen Skin nimmt
     */
    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    private static void storeProfileTexture(NetworkPlayerInfo playerInfo, MinecraftProfileTexture.Type type, ResourceLocation location) {
        try {
            for (Field field : NetworkPlayerInfo.class.getDeclaredFields()) {
                // Each declared Map field receives the type and location, so with several maps
                // every one gets the entry; a failure on one stops the loop and is only logged.
                if (field.getType() == Map.class) {
                    field.setAccessible(true);
                    ((Map<MinecraftProfileTexture.Type, ResourceLocation>) field.get(playerInfo)).put(type, location);
                }
            }
        } catch (Exception e) {
            System.out.println("DEBUG: SkinResetUtil.storeProfileTexture - Fehler beim Speichern der Textur: " + e.getMessage());
        }
    }
}
