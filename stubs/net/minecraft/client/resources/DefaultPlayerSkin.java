// Stand-in for the host: the default skin a UUID gets.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.util.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation func_177334_a(UUID id) {
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
