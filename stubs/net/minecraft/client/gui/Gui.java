// Stand-in for the host: drawing prints what a frame holds instead of drawing it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;

public class Gui {
    /**
     * Draws nothing in this stub, unlike Minecraft, which fills the rectangle with the colour.
     */
    public static void func_73734_a(int left, int top, int right, int bottom, int colour) {
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        TextureManager textures = Minecraft.func_71410_x().func_110434_K();
        System.out.println("  texture " + textures.bound + " (" + textures.func_110581_b(textures.bound) + ") at " + x + "," + y + " " + width + "x" + height);
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int colour) {
        System.out.println("  text \"" + text + "\" at " + x + "," + y);
    }
}
