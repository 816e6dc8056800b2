/*
 * Checks that /skin reset restores the original skin with the same results as the reset button,
 * and that the update is not delivered to the joined player Bob.
 */
package com.zaltatia.sarosskinchanger;

import org.junit.Test;

public class ResetCommandTest {
    @Test
    public void skinResetCommandBringsBackTheOriginalSkinAndTellsTheOthers() throws Exception {
        Game game = Game.start();
        game.send("join Bob");
        game.applySkin(Game.png(game.dir, "rot.png", 64, 0xCC0000));
        int mark = Game.mark();
        game.send("/skin reset");
        ResetTest.assertReset(game, mark);
        Game.await(mark, "not delivered to Bob");
    }
}
