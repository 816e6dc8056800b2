/*
 * Adds client-side behaviour on top of the shared proxy. Each lifecycle hook runs the CommonProxy
 * step first and then logs. During init it also puts SkinRenderer's handlers on the Forge event
 * bus. A static helper builds a GuiSkinChanger and shows it through the Minecraft client, logging
 * any exception instead of passing it on.
 */
package com.zaltatia.sarosskinchanger.proxy;

import com.zaltatia.sarosskinchanger.gui.GuiSkinChanger;
import com.zaltatia.sarosskinchanger.render.SkinRenderer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-Proxy für clientseitige Funktionen
 */
public class ClientProxy extends CommonProxy {
    
    @Override
    public void preInit(FMLPreInitializationEvent event) {
        super.preInit(event);
        System.out.println("DEBUG: ClientProxy.preInit() aufgerufen");
    }

    @Override
    public void init(FMLInitializationEvent event) {
        // super.init registers SkinManager before SkinRenderer is added below, so the shared
        // handlers are on the bus first. Passing the class rather than an instance subscribes its
        // static methods.
        super.init(event);
        System.out.println("DEBUG: ClientProxy.init() aufgerufen");
        
        // Registriere Event-Handler
        MinecraftForge.EVENT_BUS.register(SkinRenderer.class);
        System.out.println("DEBUG: SkinRenderer registriert");
    }

    @Override
    public void postInit(FMLPostInitializationEvent event) {
        super.postInit(event);
        System.out.println("DEBUG: ClientProxy.postInit() aufgerufen");
    }
    
    /**
     * Öffnet den Skin-Changer-GUI-Bildschirm
     */
    @SideOnly(Side.CLIENT)
    public static void openSkinChangerGui() {
        System.out.println("DEBUG: ClientProxy.openSkinChangerGui() aufgerufen");
        try {
            System.out.println("DEBUG: Minecraft.getMinecraft() = " + (Minecraft.func_71410_x() != null ? "nicht null" : "null"));
            GuiSkinChanger gui = new GuiSkinChanger();
            System.out.println("DEBUG: GuiSkinChanger erstellt");
            // If the Minecraft instance is null, this call throws, and the catch below logs the
            // error instead of letting it reach the caller.
            Minecraft.func_71410_x().func_147108_a(gui);
            System.out.println("DEBUG: displayGuiScreen aufgerufen");
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler in ClientProxy.openSkinChangerGui(): " + e.getMessage());
            e.printStackTrace();
        }
    }
}
