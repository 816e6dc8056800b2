/*
 * Checks that /skin reload reads the skin files again. After the applied 64-pixel red skin file is
 * overwritten in the skin folder with a 32-pixel blue one, the player must show the new image.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReloadTest {
    @Test
    public void skinReloadShowsTheReplacedFile() throws Exception {
        Game game = Game.start();
        game.applySkin(Game.png(game.dir, "rot.png", 64, 0xCC0000));
        Game.png(game.skinDir(), "rot.png", 32, 0x0000CC);
        int mark = Game.mark();
        game.send("/skin reload");
        Game.await(mark, "[Chat] SarosSkinChanger: Skins werden aus ihren Dateien neu geladen!");
        Game.await(mark, "Lade Skins nach Timer neu");
        assertEquals("DynamicTexture 32x32 #0000CC", game.skinOf("Spieler"));
    }
}
