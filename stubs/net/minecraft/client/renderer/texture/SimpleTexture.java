// Stand-in for the host: the game's own art at a resource location (no pixels here).
package net.minecraft.client.renderer.texture;

public class SimpleTexture implements ITextureObject {
    @Override
    public String toString() {
        return "resource texture";
    }
}
