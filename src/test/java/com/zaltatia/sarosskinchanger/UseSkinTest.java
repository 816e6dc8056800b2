/*
 * Checks the whole "Use Skin" path. The image is picked from outside the skin folder and copied
 * into it, then shown on the player. The screen closes, and the server stores the name with
 * enabled on.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import net.minecraft.nbt.NBTTagCompound;

public class UseSkinTest {
    @Test
    public void useSkinCopiesAppliesAndTellsTheServer() throws Exception {
        Game game = Game.start();
        // The source lies in the bilder subfolder, so the file found in the skin folder afterwards
        // must be a copy.
        File image = Game.png(new File(game.dir, "bilder"), "rot.png", 64, 0xCC0000);
        int mark = Game.mark();
        game.applySkin(image);

        assertTrue(new File(game.skinDir(), "rot.png").isFile());
        Game.await(mark, "[Chat] SarosSkinChanger: Skin hochgeladen und angewendet: rot.png");
        assertEquals("DynamicTexture 64x64 #CC0000", game.skinOf("Spieler"));
        assertFalse(game.send("render").contains("[Render] screen"));
        Game.await(mark, "Server hat Skin-Update erhalten für Spieler, Skin: rot.png, Enabled: true");
        NBTTagCompound stored = Game.stored(game.serverPlayer("Spieler"));
        assertEquals("rot.png", stored.func_74779_i("SarosSkinChanger"));
        assertTrue(stored.func_74767_n("SarosSkinChangerEnabled"));
    }
}
