// Stand-in for the host: a chat message of plain text with formatting codes.
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent {
    private final String text;

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
