/*
 * Checks the stored-skins screen. Four skins in the skin folder fill two pages: three on the first
 * and one on the second. Picking one applies it and returns to the skin changer.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerSkinsTest {
    @Test
    public void fourStoredSkinsShowAsTwoPagesAndOneIsApplied() throws Exception {
        Game game = Game.start();
        int[] colours = {0x110000, 0x220000, 0x330000, 0x440000};
        for (int i = 0; i < colours.length; i++) {
            Game.png(game.skinDir(), "skin" + i + ".png", 64, colours[i]);
        }
        int mark = Game.mark();
        game.send("/skin");
        Game.await(mark, "Buttons hinzugefügt");
        game.send("click 480 375");
        String page = game.send("render");
        assertTrue(page, page.contains("[Render] screen GuiSkinHistory"));
        assertTrue(page, page.contains("text \"Seite 1 von 2\""));
        assertEquals(3, page.split("\"Auswählen\" enabled").length - 1);

        game.send("click 500 515");
        page = game.send("render");
        assertTrue(page, page.contains("text \"Seite 2 von 2\""));
        assertEquals(1, page.split("\"Auswählen\" enabled at 490,100").length - 1);
        // The name is cut from the render text. Adding 6 skips the opening "text" and its quote,
        // and adding 4 to the end index keeps ".png", giving for example "skin3.png".
        String name = page.substring(page.indexOf("text \"skin") + 6, page.indexOf(".png\" at 480,70") + 4);
        // The character at index 4 is the digit, so "skin3.png" gives 3 and the colour 0x440000.
        int colour = colours[name.charAt(4) - '0'];

        mark = Game.mark();
        game.send("click 500 105");
        Game.await(mark, "[Chat] SarosSkinChanger: Skin ausgewählt: " + name);
        Game.await(mark, "GuiSkinChanger.initGui() aufgerufen");
        assertTrue(game.send("render").contains("[Render] screen GuiSkinChanger"));
        // %06X prints the colour as six upper-case hex digits, so 0x440000 becomes "#440000".
        assertEquals(String.format("DynamicTexture 64x64 #%06X", colour), game.skinOf("Spieler"));
    }
}
