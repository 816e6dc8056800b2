// Stand-in for the host: the client's entry for a player, with the textures loaded for its profile.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class NetworkPlayerInfo {
    private final GameProfile profile;
    private final Map<MinecraftProfileTexture.Type, ResourceLocation> playerTextures = new EnumMap<>(MinecraftProfileTexture.Type.class);

    public NetworkPlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile func_178845_a() {
        return profile;
    }

    public ResourceLocation getSkin() {
        return playerTextures.get(MinecraftProfileTexture.Type.SKIN);
    }
}
