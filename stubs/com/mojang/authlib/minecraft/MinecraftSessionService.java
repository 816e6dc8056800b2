// Stand-in for the host (authlib): the session service of an offline game; it reaches no network.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

public class MinecraftSessionService {
    /**
     * An offline game has no profile server: the profile comes back as it is, with no texture
     * properties.
     */
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        return profile;
    }
}
