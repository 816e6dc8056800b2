/*
 * Holds the lifecycle steps shared by client and server. Each hook logs its call, and init also
 * registers SkinManager on the Forge event bus; ClientProxy calls these steps before its own.
 */
package com.zaltatia.sarosskinchanger.proxy;

import com.zaltatia.sarosskinchanger.util.SkinManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Proxy-Klasse für gemeinsame (Client und Server) Funktionen
 */
public class CommonProxy {

    public void preInit(FMLPreInitializationEvent event) {
        System.out.println("DEBUG: CommonProxy.preInit() aufgerufen");
    }

    public void init(FMLInitializationEvent event) {
        System.out.println("DEBUG: CommonProxy.init() aufgerufen");
        // Passing the class, not an instance, subscribes only its static handler methods.
        MinecraftForge.EVENT_BUS.register(SkinManager.class);
        System.out.println("DEBUG: SkinManager registriert");
    }

    public void postInit(FMLPostInitializationEvent event) {
        System.out.println("DEBUG: CommonProxy.postInit() aufgerufen");
    }
}
