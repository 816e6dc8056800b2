// Stand-in for the host: a texture; toString tells what it holds.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
}
