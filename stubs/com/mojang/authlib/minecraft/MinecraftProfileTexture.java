// Stand-in for the host (authlib): a profile texture and its kinds.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    /**
     * Only SKIN, unlike authlib, which also has CAPE and ELYTRA.
     */
    public enum Type {
        SKIN
    }
}
