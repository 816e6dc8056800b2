// Stand-in for the host (Forge): a channel whose messages cross as bytes between client and server.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String name;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handlerClass, Class<REQ> messageType, int discriminator, Side side) {
        try {
            registrations.add(new Registration(handlerClass.getDeclaredConstructor().newInstance(), messageType, discriminator, side));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles at once on the calling thread as the local player; Forge sends the packet and
     * handles it on a network thread.
     */
    public void sendToServer(IMessage message) {
        receiveFrom(message, Minecraft.func_71410_x().func_147114_u().serverPlayer);
    }

    /** Hands a message to the server side as sent from the connection of the given player. */
    public void receiveFrom(IMessage message, EntityPlayerMP player) {
        deliver(message, Side.SERVER, new MessageContext(Side.SERVER, new NetHandlerPlayServer(player)));
    }

    /**
     * Only the local player receives; others get a printed line and nothing else, where Forge
     * sends to their client.
     */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player == Minecraft.func_71410_x().func_147114_u().serverPlayer) {
            deliver(message, Side.CLIENT, new MessageContext(Side.CLIENT, null));
        } else {
            System.out.println("[Network] " + name + ": not delivered to " + player.func_70005_c_() + " (no client here)");
        }
    }

    private void deliver(IMessage message, Side side, MessageContext ctx) {
        ByteBuf buf = Unpooled.buffer();
        for (Registration out : registrations) {
            if (out.side == side && out.type == message.getClass()) {
                buf.writeByte(out.discriminator);
                message.toBytes(buf);
                break;
            }
        }
        if (buf.readableBytes() == 0) {
            throw new IllegalArgumentException("No " + side + " registration on " + name + " for " + message.getClass().getName());
        }
        int discriminator = buf.readByte();
        for (Registration in : registrations) {
            if (in.side == side && in.discriminator == discriminator) {
                in.receive(buf, ctx);
            }
        }
    }

    private static final class Registration {
        private final IMessageHandler<IMessage, ?> handler;
        private final Class<? extends IMessage> type;
        private final int discriminator;
        private final Side side;

        @SuppressWarnings("unchecked")
        Registration(IMessageHandler<?, ?> handler, Class<? extends IMessage> type, int discriminator, Side side) {
            this.handler = (IMessageHandler<IMessage, ?>) handler;
            this.type = type;
            this.discriminator = discriminator;
            this.side = side;
        }

        void receive(ByteBuf buf, MessageContext ctx) {
            try {
                IMessage copy = type.getDeclaredConstructor().newInstance();
                copy.fromBytes(buf);
                // A returned reply is ignored here; Forge sends a non-null reply back.
                handler.onMessage(copy, ctx);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
