// Stand-in for the host (Forge): an event on the event bus.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
}
