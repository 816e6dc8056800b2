// Stand-in for the host: a texture made from an image, keeping its size and pixels.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture implements ITextureObject {
    private final int width;
    private final int height;
    private final int[] pixels;

    public DynamicTexture(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
        pixels = image.getRGB(0, 0, width, height, null, 0, width);
    }

    @Override
    public String toString() {
        return String.format("DynamicTexture %dx%d #%06X", width, height, pixels[0] & 0xFFFFFF);
    }
}
