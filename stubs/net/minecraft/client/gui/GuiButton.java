// Stand-in for the host: a screen button.
package net.minecraft.client.gui;

public class GuiButton {
    public int field_146127_k;
    public boolean field_146124_l = true;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final String label;

    public GuiButton(int id, int x, int y, int width, int height, String label) {
        this.field_146127_k = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
    }

    public boolean contains(int pointX, int pointY) {
        return pointX >= x && pointY >= y && pointX < x + width && pointY < y + height;
    }

    /**
     * Prints the button rather than drawing it as Minecraft does.
     */
    public void draw() {
        System.out.println("  button " + field_146127_k + " \"" + label + "\" " + (field_146124_l ? "enabled" : "disabled")
                + " at " + x + "," + y + " " + width + "x" + height);
    }
}
