// Stand-in for the host (Forge): strings in a packet, as a length and their UTF-8 bytes.
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class ByteBufUtils {
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // The length is a 4-byte int here, unlike Forge's varint.
        to.writeInt(bytes.length);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int length = from.readInt();
        return from.readCharSequence(length, StandardCharsets.UTF_8).toString();
    }
}
