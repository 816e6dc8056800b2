// Stand-in for the host: the client's textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new ConcurrentHashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();
    /** The location drawn with next. */
    public ResourceLocation bound;

    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }

    /**
     * Always stores the texture and returns true, unlike Minecraft, which loads it first and
     * returns false when loading fails.
     */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        textures.put(location, texture);
        return true;
    }

    public void func_147645_c(ResourceLocation location) {
        textures.remove(location);
    }

    public synchronized ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + count);
        func_110579_a(location, texture);
        return location;
    }

    public void func_110577_a(ResourceLocation location) {
        textures.computeIfAbsent(location, l -> new SimpleTexture());
        bound = location;
    }
}
