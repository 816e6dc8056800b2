/*
 * Watches the client's outgoing chat for three exact /skin commands, compared case-insensitively.
 * A plain /skin only sets a static flag, and the tick handler opens GuiSkinChanger at the end of a
 * later tick and clears the flag, so the screen opens from the tick and not from inside the chat
 * event. /skin reset and /skin reload act at once through SkinResetUtil and GuiSkinChanger.
 */
package com.zaltatia.sarosskinchanger.handlers;

import com.zaltatia.sarosskinchanger.gui.GuiSkinChanger;
import com.zaltatia.sarosskinchanger.util.SkinResetUtil;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(value = Side.CLIENT, modid = "sarosskinchanger")
public class ClientEventHandler {

    /**
     * Set by the chat handler, then read and cleared by the tick handler.
     */
    private static boolean shouldOpenGui = false;

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent event) {
        // Only exact matches count, so variants such as "/skin  reset" with two spaces, or extra
        // arguments, match none of the branches.
        String message = event.getMessage();

        // Prüfe, ob "/skin" eingegeben wurde
        if (message.equalsIgnoreCase("/skin")) {
            // Markiere, dass die GUI im nächsten Tick geöffnet werden soll
            System.out.println("DEBUG: ClientEventHandler - /skin Befehl erkannt");
            shouldOpenGui = true;
        } else if (message.equalsIgnoreCase("/skin reset")) {
            // Der Server setzt nur seinen Eintrag zurück; der Client setzt seinen Skin selbst zurück und informiert die anderen
            System.out.println("DEBUG: ClientEventHandler - /skin reset Befehl erkannt");
            SkinResetUtil.resetSkin(Minecraft.func_71410_x().field_71439_g);
        } else if (message.equalsIgnoreCase("/skin reload")) {
            System.out.println("DEBUG: ClientEventHandler - /skin reload Befehl erkannt");
            GuiSkinChanger.reloadSkin();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && shouldOpenGui) {
            System.out.println("DEBUG: ClientEventHandler - Öffne GUI im nächsten Tick");
            Minecraft.func_71410_x().func_147108_a(new GuiSkinChanger());
            shouldOpenGui = false;
        }
    }
}
