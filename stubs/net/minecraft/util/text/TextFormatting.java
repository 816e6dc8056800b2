// Stand-in for the host: chat formatting codes.
package net.minecraft.util.text;

public enum TextFormatting {
    GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    TextFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String strip(String text) {
        // Drops § and any next character; Minecraft strips only valid codes.
        return text.replaceAll("\u00a7.", "");
    }
}
