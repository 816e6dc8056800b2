// Stand-in for the host (Forge): a player is about to be drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderPlayerEvent extends Event {
    public static class Pre extends RenderPlayerEvent {
    }
}
