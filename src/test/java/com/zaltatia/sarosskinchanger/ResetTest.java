/*
 * Checks that the skin changer's reset button brings back the original skin after a skin was
 * applied. assertReset holds the shared checks, and ResetCommandTest reuses them for the /skin
 * reset command.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.minecraft.nbt.NBTTagCompound;

public class ResetTest {
    @Test
    public void resetButtonBringsBackTheOriginalSkin() throws Exception {
        Game game = Game.start();
        game.applySkin(Game.png(game.dir, "rot.png", 64, 0xCC0000));
        int mark = Game.mark();
        game.send("/skin");
        Game.await(mark, "Buttons hinzugefügt");
        // The click at 480,350 is below the file button at 480,300 and "Use Skin" at 480,325,
        // which applySkin clicks.
        game.send("click 480 350");
        assertReset(game, mark);
    }

    /** The local player shows the original skin, stores the choice as disabled, and the server was told. */
    static void assertReset(Game game, int mark) throws Exception {
        Game.await(mark, "[Chat] SarosSkinChanger: Skin erfolgreich auf deinen Original-Minecraft-Skin zurückgesetzt!");
        Game.await(mark, "Server hat Skin-Update erhalten für Spieler, Skin: null, Enabled: false");
        Game.await(mark, "Skin für Spieler Spieler zurückgesetzt (ohne Sync)");
        Game.await(mark, "Lade Skins nach Timer neu");
        assertEquals("resource texture", game.skinOf("Spieler"));
        NBTTagCompound stored = Game.stored(game.host.mc.field_71439_g);
        assertTrue(stored.func_74764_b("SarosSkinChangerEnabled"));
        assertFalse(stored.func_74767_n("SarosSkinChangerEnabled"));
        assertFalse(Game.stored(game.serverPlayer("Spieler")).func_74764_b("SarosSkinChanger"));
    }
}
