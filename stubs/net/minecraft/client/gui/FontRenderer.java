// Stand-in for the host: the font (text is printed, not drawn).
package net.minecraft.client.gui;

public class FontRenderer {
}
