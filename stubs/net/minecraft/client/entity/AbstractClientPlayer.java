// Stand-in for the host: a player in the client world; its skin is what its player info loaded.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class AbstractClientPlayer extends EntityPlayer {
    private NetworkPlayerInfo playerInfo;

    public AbstractClientPlayer(World world, GameProfile profile, NetworkPlayerInfo playerInfo) {
        super(world, profile);
        this.playerInfo = playerInfo;
    }

    public ResourceLocation func_110306_p() {
        ResourceLocation skin = playerInfo == null ? null : playerInfo.getSkin();
        return skin != null ? skin : DefaultPlayerSkin.func_177334_a(func_110124_au());
    }
}
