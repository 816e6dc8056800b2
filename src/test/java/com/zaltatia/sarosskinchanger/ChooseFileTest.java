/*
 * Checks that the skin changer's file window refuses a dropped text file and stays open, then
 * accepts a dropped PNG. On accepting it, the window closes and the screen shows a preview, the
 * file name and an enabled "Use Skin" button. The test opens the screen by console, clicks the
 * file button and drops files through Game.drop. It then waits for console lines printed after a
 * single mark.
 */
package com.zaltatia.sarosskinchanger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

import com.zaltatia.sarosskinchanger.util.DragAndDropWindow;

public class ChooseFileTest {
    @Test
    public void droppedPngIsSelectedAndTextIsRefused() throws Exception {
        Game game = Game.start();
        File text = new File(game.dir, "notes.txt");
        Files.write(text.toPath(), "kein Bild".getBytes("UTF-8"));
        File image = Game.png(game.dir, "meinskin.png", 64, 0x3366CC);
        int mark = Game.mark();
        game.send("/skin");
        Game.await(mark, "Buttons hinzugefügt");
        // 480,300 is the centre of the file button, which LoadTest finds at 420,290 with size
        // 120x20: 420 + 60 and 290 + 10.
        game.send("click 480 300");

        DragAndDropWindow window = Game.drop(text);
        assertTrue(window.isDisplayable());
        assertTrue(labels(window).contains("Ungültiges Format: txt"));

        // Game.drop looks up the showing window anew, so getting the same window back shows that
        // the refused drop left it open.
        assertTrue(Game.drop(image) == window);
        Game.await(mark, "[Chat] SarosSkinChanger: Datei ausgewählt: meinskin.png");
        assertFalse(window.isDisplayable());
        Game.await(mark, "Vorschau geladen: 64x64");
        String frame = game.send("render");
        // The image was written as a 64 by 64 square of 0x3366CC, so the preview texture must
        // report exactly that size and colour.
        assertTrue(frame, frame.contains("texture minecraft:dynamic/sarosskinchanger_preview_1 (DynamicTexture 64x64 #3366CC) at 460,245 40x40"));
        assertTrue(frame, frame.contains("text \"meinskin.png\""));
        assertTrue(frame, frame.contains("button 2 \"Use Skin\" enabled"));
    }

    /**
     * Walks nested containers depth first and writes one label text per line, so a label inside a
     * panel is found as well.
     */
    private static String labels(java.awt.Container container) {
        StringBuilder texts = new StringBuilder();
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JLabel) {
                texts.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof java.awt.Container) {
                texts.append(labels((java.awt.Container) child));
            }
        }
        return texts.toString();
    }
}
