// Stand-in for the host: an entity with a name, a UUID, its world and its Forge data.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    public int field_70173_aa;
    public World field_70170_p;
    private NBTTagCompound entityData;

    protected Entity(World world) {
        this.field_70170_p = world;
    }

    public abstract String func_70005_c_();

    public abstract UUID func_110124_au();

    /**
     * True here while in the world's player list, not Minecraft's dead flag.
     */
    public boolean func_70089_S() {
        return field_70170_p.field_73010_i.contains(this);
    }

    public synchronized NBTTagCompound getEntityData() {
        if (entityData == null) {
            entityData = new NBTTagCompound();
        }
        return entityData;
    }
}
