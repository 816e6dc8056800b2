/*
 * Opens the skin-changer screen for the local player once after other code requests it.
 * markPlayerForGuiOpen stores the player's UUID in a static set; at the end phase of each client
 * tick, onClientTick reads the local player from the Minecraft instance and, if its UUID is
 * marked, hands func_152344_a a task that shows a new GuiSkinChanger, then removes the mark.
 */
package com.zaltatia.sarosskinchanger.util;

import com.zaltatia.sarosskinchanger.gui.GuiSkinChanger;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@Mod.EventBusSubscriber(modid = "sarosskinchanger")
public class GuiOpener {
    
    /**
     * Being a set, repeated marks for one player still give one opening; marks for players other
     * than the local one stay until unmarkPlayer is called.
     */
    private static final Set<UUID> PLAYERS_TO_OPEN_GUI = new HashSet<>();
    
    public static void markPlayerForGuiOpen(EntityPlayer player) {
        System.out.println("DEBUG: GuiOpener.markPlayerForGuiOpen für " + player.func_70005_c_() + " (UUID: " + player.func_110124_au() + ")");
        PLAYERS_TO_OPEN_GUI.add(player.func_110124_au());
    }
    
    public static boolean isPlayerMarkedForGuiOpen(EntityPlayer player) {
        return PLAYERS_TO_OPEN_GUI.contains(player.func_110124_au());
    }
    
    public static void unmarkPlayer(EntityPlayer player) {
        PLAYERS_TO_OPEN_GUI.remove(player.func_110124_au());
    }
    
    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.func_71410_x();
            EntityPlayer player = mc.field_71439_g;
            
            // The null check skips ticks that have no local player.
            if (player != null && isPlayerMarkedForGuiOpen(player)) {
                System.out.println("DEBUG: GuiOpener.onClientTick - Öffne GUI für " + player.func_70005_c_());
                
                // GUI als geplante Aufgabe öffnen
                mc.func_152344_a(() -> {
                    System.out.println("DEBUG: GuiOpener - Öffne GUI im nächsten Tick");
                    mc.func_147108_a(new GuiSkinChanger());
                });
                
                // Markierung des Spielers entfernen
                unmarkPlayer(player);
            }
        }
    }
}
