// Stand-in for the host: a downloaded skin texture (an offline game downloads none).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.ITextureObject;

public class ThreadDownloadImageData implements ITextureObject {
}
