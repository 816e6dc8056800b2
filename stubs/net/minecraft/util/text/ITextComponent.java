// Stand-in for the host: a chat message.
package net.minecraft.util.text;

public interface ITextComponent {
    String getText();
}
