// Stand-in for the host: GL state (nothing is drawn).
package net.minecraft.client.renderer;

public class GlStateManager {
    /**
     * Sets no GL colour here, unlike Minecraft.
     */
    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }
}
