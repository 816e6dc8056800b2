// Stand-in for the host: the client's skin loader; an offline game downloads no skins.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.util.ResourceLocation;

public class SkinManager {
    /**
     * Loads the textures the profile's "textures" property names. The offline session service
     * fills in no such property, so there is nothing to load and the callback is not called.
     */
    public void func_152790_a(GameProfile profile, SkinAvailableCallback callback, boolean requireSecure) {
        if (!profile.getProperties().get("textures").isEmpty()) {
            System.out.println("[Host] Skin-Downloads gibt es im Offline-Spiel nicht");
        }
    }

    public interface SkinAvailableCallback {
        void skinAvailable(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
