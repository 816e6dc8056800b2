// Stand-in for the host (Forge): the second loading phase.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
