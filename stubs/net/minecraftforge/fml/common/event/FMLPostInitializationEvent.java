// Stand-in for the host (Forge): the last loading phase.
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent {
}
