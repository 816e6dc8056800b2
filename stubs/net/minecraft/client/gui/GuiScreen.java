// Stand-in for the host: a screen with buttons, opened over a 1920x1080 window at GUI scale 2.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
    public boolean field_146291_p;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    public Minecraft field_146297_k;
    protected FontRenderer field_146289_q;
    public int field_146294_l;
    public int field_146295_m;

    public void open(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = new FontRenderer();
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    public void click(int x, int y) throws IOException {
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.field_146124_l && button.contains(x, y)) {
                func_146284_a(button);
                return;
            }
        }
    }

    public void press(int keyCode) throws IOException {
        func_73869_a((char) 0, keyCode);
    }

    public void func_73866_w_() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            button.draw();
        }
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            field_146297_k.func_147108_a(null);
        }
    }

    public void func_146281_b() {
    }

    public boolean func_73868_f() {
        return true;
    }

    /**
     * Draws nothing here, unlike Minecraft, which darkens or covers the background behind the
     * screen.
     */
    public void func_146276_q_() {
    }
}
