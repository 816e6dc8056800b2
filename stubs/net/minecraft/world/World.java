// Stand-in for the host: a world and the players in it.
package net.minecraft.world;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayer;

public class World {
    public final boolean field_72995_K;
    public final List<EntityPlayer> field_73010_i = new CopyOnWriteArrayList<>();

    public World(boolean remote) {
        this.field_72995_K = remote;
    }

    public EntityPlayer func_152378_a(UUID id) {
        for (EntityPlayer player : field_73010_i) {
            if (player.func_110124_au().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
