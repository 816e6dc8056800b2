/*
 * Acts as the mod's entry point: the loader fills in the shared instance and a side-specific
 * proxy, then calls the lifecycle handlers in order. preInit must run first because it assigns the
 * static logger that init and serverStarting write to; it also forwards to the proxy and then
 * initialises NetworkHandler. init and postInit forward to the proxy, and each server start
 * registers a CommandSkin so players can run /skin.
 */
package com.zaltatia.sarosskinchanger;

import com.zaltatia.sarosskinchanger.commands.CommandSkin;
import com.zaltatia.sarosskinchanger.network.NetworkHandler;
import com.zaltatia.sarosskinchanger.proxy.CommonProxy;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import org.apache.logging.log4j.Logger;

@Mod(modid = SarosSkinChanger.MODID, name = SarosSkinChanger.NAME, version = SarosSkinChanger.VERSION)
public class SarosSkinChanger {
    public static final String MODID = "sarosskinchanger";
    public static final String NAME = "SarosSkinChanger";
    public static final String VERSION = "1.2";

    @Mod.Instance(MODID)
    public static SarosSkinChanger instance;

    /**
     * The two strings are class names resolved per side, so renaming either proxy class means
     * updating them here; preInit calls the proxy without a null check.
     */
    @SidedProxy(
        clientSide = "com.zaltatia.sarosskinchanger.proxy.ClientProxy",
        serverSide = "com.zaltatia.sarosskinchanger.proxy.CommonProxy"
    )
    public static CommonProxy proxy;

    /**
     * Assigned only in preInit, so getLogger returns null before that handler has run.
     */
    private static Logger logger;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        logger = event.getModLog();
        logger.info("SarosSkinChanger: preInit");
        System.out.println("DEBUG: SarosSkinChanger.preInit() aufgerufen");
        System.out.println("DEBUG: proxy = " + (proxy != null ? proxy.getClass().getName() : "null"));
        
        proxy.preInit(event);
        
        // Initialize the network handler
        NetworkHandler.init();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        logger.info("Initialisiere SarosSkinChanger");
        System.out.println("DEBUG: SarosSkinChanger.init() aufgerufen");
        proxy.init(event);
    }
    
    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
    }
    
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // A fresh CommandSkin is registered on every server start, so each started server gets the
        // command.
        event.registerServerCommand(new CommandSkin());
        logger.info("SarosSkinChanger: Skin-Befehl registriert!");
    }
    
    public static Logger getLogger() {
        return logger;
    }
}
