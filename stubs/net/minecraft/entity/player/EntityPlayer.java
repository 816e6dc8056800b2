// Stand-in for the host: a player; chat messages to the local player print on the console.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public abstract class EntityPlayer extends Entity {
    private final GameProfile profile;

    protected EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    @Override
    public String func_70005_c_() {
        return profile.getName();
    }

    @Override
    public UUID func_110124_au() {
        return profile.getId();
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        // Prints the message instead of showing it in chat, with formatting codes stripped and
        // other players' messages tagged with their name.
        EntityPlayer local = Minecraft.func_71410_x().field_71439_g;
        boolean toLocal = local != null && local.func_110124_au().equals(func_110124_au());
        System.out.println((toLocal ? "[Chat] " : "[Chat to " + func_70005_c_() + "] ") + TextFormatting.strip(message.getText()));
    }
}
