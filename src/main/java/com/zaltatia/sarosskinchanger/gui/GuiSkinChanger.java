/*
 * Shows a client screen where the player picks an image, previews it, and applies it as a skin,
 * resets to the default skin, or switches to GuiSkinHistory. The select button starts a thread
 * that opens a Swing DragAndDropWindow on the Swing event thread; its callbacks pass the chosen
 * file to handleSelectedFile, which hands the update back to the game thread to store
 * selectedFile, enable Use Skin and load a DynamicTexture preview. Applying copies the file into a
 * skintextures folder per world or per server, calls SkinManager.setPlayerSkin and schedules a
 * skin reload. The preview texture is the one shared graphics resource and is released when
 * replaced or when the screen closes.
 */
package com.zaltatia.sarosskinchanger.gui;

import com.zaltatia.sarosskinchanger.render.SkinRenderer;
import com.zaltatia.sarosskinchanger.util.DragAndDropWindow;
import com.zaltatia.sarosskinchanger.util.SkinManager;
import com.zaltatia.sarosskinchanger.util.SkinResetUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

public class GuiSkinChanger extends GuiScreen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("sarosskinchanger", "textures/gui/skin_changer.png");
    private int guiWidth = 176;
    private int guiHeight = 200;
    private int centerX;
    private int centerY;
    /**
     * Null until a file has been chosen; it gates the Use Skin button, the greenish preview
     * border, the file name text and the upload branch in func_146284_a.
     */
    private File selectedFile;
    /**
     * Drawn above the preview box whenever non-empty; each reset, selection or upload attempt
     * overwrites it.
     */
    private String statusMessage = "";
    
    // Textur für die Vorschau des ausgewählten Bildes
    private ResourceLocation previewTexture;
    /**
     * Set and cleared together with previewTexture; the width and height hold the decoded image
     * size and only feed the scaling in drawPreviewTexture.
     */
    private boolean hasPreviewTexture = false;
    private int previewTextureWidth = 0;
    private int previewTextureHeight = 0;
    
    // Button IDs
    private static final int BUTTON_SELECT_FILE = 1;
    /**
     * func_146284_a dispatches on these IDs, and handleSelectedFile finds the upload button by
     * BUTTON_UPLOAD, so each ID must stay unique.
     */
    private static final int BUTTON_UPLOAD = 2;
    private static final int BUTTON_RESET = 3;
    private static final int BUTTON_HISTORY = 4;
    
    // Skin-Texturen-Verzeichnis
    private static final String SKIN_TEXTURES_DIR = "skintextures";

    public GuiSkinChanger() {
        System.out.println("DEBUG: GuiSkinChanger Konstruktor aufgerufen");
        // Benutzereingaben im GUI erlauben
        this.field_146291_p = true;
        System.out.println("DEBUG: GuiSkinChanger Konstruktor - allowUserInput = " + this.field_146291_p);
        System.out.println("DEBUG: GuiSkinChanger Konstruktor - mc = " + (Minecraft.func_71410_x() != null ? "nicht null" : "null"));
    }

    /**
     * Every button is centered with an x of the screen center minus 60, giving a 120-wide column,
     * and the rows sit 20, 50, 75 and 100 pixels below the vertical center. The upload button's
     * enabled flag comes from selectedFile rather than a fixed value, so if this runs again after
     * a file was picked the button comes back enabled.
     */
    @Override
    public void func_73866_w_() {
        System.out.println("DEBUG: GuiSkinChanger.initGui() aufgerufen");
        super.func_73866_w_();
        
        // Button zum Auswählen einer Datei
        this.field_146292_n.add(new GuiButton(BUTTON_SELECT_FILE, this.field_146294_l / 2 - 60, this.field_146295_m / 2 + 20, 120, 20, "Datei auswählen"));
        
        // Upload-Button (anfangs deaktiviert)
        GuiButton uploadButton = new GuiButton(BUTTON_UPLOAD, this.field_146294_l / 2 - 60, this.field_146295_m / 2 + 50, 120, 20, "Use Skin");
        uploadButton.field_146124_l = selectedFile != null; // Nur aktiviert, wenn eine Datei ausgewählt wurde
        this.field_146292_n.add(uploadButton);
        
        // Reset-Button
        this.field_146292_n.add(new GuiButton(BUTTON_RESET, this.field_146294_l / 2 - 60, this.field_146295_m / 2 + 75, 120, 20, "Reset to Default Skin"));
        
        // Skin-Historie-Button
        this.field_146292_n.add(new GuiButton(BUTTON_HISTORY, this.field_146294_l / 2 - 60, this.field_146295_m / 2 + 100, 120, 20, "Server Skins"));
        
        System.out.println("DEBUG: Buttons hinzugefügt");
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Layers go back to front: an outer dark frame 200 wide from 80 above to 130 below the
        // center, a lighter panel inset by 2 pixels, the title, the preview box and the status
        // line; the inherited call comes last so what it paints lies over these rectangles.
        this.func_146276_q_();
        
        // Dunkler Hintergrund
        this.func_73734_a(this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 80, this.field_146294_l / 2 + 100, this.field_146295_m / 2 + 130, 0xFF333333);
        
        // GUI-Hintergrund
        this.func_73734_a(this.field_146294_l / 2 - 98, this.field_146295_m / 2 - 78, this.field_146294_l / 2 + 98, this.field_146295_m / 2 + 128, 0xFF666666);
        
        // Titel
        this.func_73732_a(this.field_146289_q, "SarosSkinChanger", this.field_146294_l / 2, this.field_146295_m / 2 - 70, 0xFFFFFF);
        
        // Bereich für die Vorschau
        int previewAreaColor = 0xFF555555;
        // The box is a colored 160 by 50 rectangle with a dark 158 by 48 one drawn over it, so
        // only a 1-pixel edge shows the color, which turns green once a file is chosen.
        if (selectedFile != null) {
            previewAreaColor = 0xFF336633; // Grünlicher Hintergrund wenn Datei ausgewählt
        }
        
        this.func_73734_a(this.field_146294_l / 2 - 80, this.field_146295_m / 2 - 40, this.field_146294_l / 2 + 80, this.field_146295_m / 2 + 10, previewAreaColor);
        this.func_73734_a(this.field_146294_l / 2 - 79, this.field_146295_m / 2 - 39, this.field_146294_l / 2 + 79, this.field_146295_m / 2 + 9, 0xFF222222);
        
        // Bereich für die Vorschau der Textur
        if (hasPreviewTexture && previewTexture != null) {
            drawPreviewTexture();
            
            // Dateiname unter der Vorschau anzeigen
            if (selectedFile != null) {
                String fileName = selectedFile.getName();
                // Names over 20 characters become their first 17 plus three dots, so the shortened
                // text is exactly 20 characters; a 25-character name, for example, shows its first
                // 17 characters followed by "...".
                if (fileName.length() > 20) {
                    fileName = fileName.substring(0, 17) + "...";
                }
                this.func_73732_a(this.field_146289_q, fileName, this.field_146294_l / 2, this.field_146295_m / 2 + 15, 0xFFFFFF);
            }
        } else if (selectedFile != null) {
            // Fallback, wenn keine Vorschau verfügbar, aber eine Datei ausgewählt ist
            String fileName = selectedFile.getName();
            if (fileName.length() > 20) {
                fileName = fileName.substring(0, 17) + "...";
            }
            // Without a preview, the name and notice are drawn inside the empty box instead of
            // below it.
            this.func_73732_a(this.field_146289_q, fileName, this.field_146294_l / 2, this.field_146295_m / 2 - 10, 0xFFFFFF);
            this.func_73732_a(this.field_146289_q, "(Keine Vorschau verfügbar)", this.field_146294_l / 2, this.field_146295_m / 2, 0xFFFFFF);
        } else {
            this.func_73732_a(this.field_146289_q, "Keine Datei ausgewählt", this.field_146294_l / 2, this.field_146295_m / 2 - 10, 0xFFFFFF);
        }
        
        // Statusmeldung
        if (!statusMessage.isEmpty()) {
            // The status line sits 55 above the center, between the title and the preview box.
            this.func_73732_a(this.field_146289_q, statusMessage, this.field_146294_l / 2, this.field_146295_m / 2 - 55, 0xFFFFFF);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
    
    /**
     * Zeichnet die Vorschau der Textur im GUI
     */
    private void drawPreviewTexture() {
        // The guard also protects the division below: height is only used while a decoded image is
        // loaded, and such an image always has a positive size.
        if (!hasPreviewTexture || previewTexture == null) return;
        
        // Maximale Größe der Vorschau
        int maxWidth = 140;
        int maxHeight = 40;
        
        // Seitenverhältnis beibehalten
        float aspectRatio = (float) previewTextureWidth / previewTextureHeight;
        
        int displayWidth;
        int displayHeight;
        
        // The image is fitted into 140 by 40 keeping its ratio and never enlarged. A 64 by 32 skin
        // has ratio 2, so width is min(64,140)=64 and height 32, which fits. A 512 by 256 image
        // gets width 140 and height 70, which is over 40, so height is clamped to 40 and width
        // becomes 80. A square 64 by 64 skin takes the else branch and shows at 40 by 40.
        if (previewTextureWidth > previewTextureHeight) {
            // Breitere Textur: An Breite anpassen
            displayWidth = Math.min(previewTextureWidth, maxWidth);
            displayHeight = (int) (displayWidth / aspectRatio);
            
            // Wenn Höhe größer als maxHeight, an Höhe anpassen
            if (displayHeight > maxHeight) {
                displayHeight = maxHeight;
                displayWidth = (int) (displayHeight * aspectRatio);
            }
        } else {
            // Höhere Textur: An Höhe anpassen
            displayHeight = Math.min(previewTextureHeight, maxHeight);
            displayWidth = (int) (displayHeight * aspectRatio);
            
            // Wenn Breite größer als maxWidth, an Breite anpassen
            if (displayWidth > maxWidth) {
                displayWidth = maxWidth;
                displayHeight = (int) (displayWidth / aspectRatio);
            }
        }
        
        // Position: mittig
        int x = this.field_146294_l / 2 - displayWidth / 2;
        // Only the horizontal position follows the scaled width; the top edge stays 25 pixels
        // above the screen center for every height.
        int y = this.field_146295_m / 2 - 25; // 25px über dem Zentrum
        
        // Textur zeichnen
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(previewTexture);
        this.func_146110_a(x, y, 0, 0, displayWidth, displayHeight, displayWidth, displayHeight);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        System.out.println("DEBUG: GuiSkinChanger.actionPerformed() aufgerufen mit Button ID: " + button.field_146127_k);
        
        // Dispatch is by button ID. The upload case also requires selectedFile, so an upload click
        // with no file does nothing. Only the history case switches screens here; reset and upload
        // close the screen themselves on success.
        if (button.field_146127_k == BUTTON_SELECT_FILE) {
            System.out.println("DEBUG: Öffne Dateiauswahldialog...");
            openFileChooser();
        } else if (button.field_146127_k == BUTTON_UPLOAD && selectedFile != null) {
            System.out.println("DEBUG: Verwende Datei als Skin: " + selectedFile.getName());
            uploadSkinTexture(selectedFile);
        } else if (button.field_146127_k == BUTTON_RESET) {
            // Reset zur Original-Minecraft-Textur
            System.out.println("DEBUG: Setze Skin zurück auf Original");
            resetSkin();
        } else if (button.field_146127_k == BUTTON_HISTORY) {
            // Öffne die Skin-Historie
            System.out.println("DEBUG: Öffne Server-Skins");
            Minecraft.func_71410_x().func_147108_a(new GuiSkinHistory());
        }
    }

    @Override
    public boolean func_73868_f() {
        // Spiel wird nicht pausiert, während das GUI geöffnet ist
        return false;
    }
    
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        System.out.println("DEBUG: GuiSkinChanger.keyTyped() aufgerufen mit KeyCode: " + keyCode);
        
        // ESC zum Schließen
        if (keyCode == 1) { // ESC-Taste
            System.out.println("DEBUG: ESC gedrückt, schließe GUI...");
            // The same null call is used after a successful reset or upload to close the screen.
            this.field_146297_k.func_147108_a(null);
        }
    }
    
    @Override
    public void func_146281_b() {
        System.out.println("DEBUG: GuiSkinChanger.onGuiClosed() aufgerufen");
        
        // Ressourcen freigeben
        if (hasPreviewTexture && previewTexture != null) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(previewTexture);
            hasPreviewTexture = false;
            previewTexture = null;
        }
        
        super.func_146281_b();
    }
    
    /**
     * Methode zum Zurücksetzen des Skins auf die Standardtextur
     */
    private void resetSkin() {
        // Runs on the client and passes the local player to SkinResetUtil.resetSkin, the same
        // utility that /skin reset calls on the server.
        try {
            // Hole den aktuellen Spieler
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            if (player == null) {
                statusMessage = "Fehler: Spieler nicht gefunden!";
                return;
            }
            
            // Aktualisiere Statusmeldung
            statusMessage = "Setze Skin zurück auf Original...";
            System.out.println("DEBUG: GuiSkinChanger.resetSkin() - Setze Skin zurück");
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Setze deinen Skin auf den Original-Minecraft-Skin zurück..."));
            
            // Setze den Skin zurück
            boolean success = SkinResetUtil.resetSkin(player);
            
            // On success the screen closes right after the chat message; on failure it stays open
            // and shows the error in the status line.
            if (success) {
                statusMessage = "Skin zurückgesetzt auf Original!";
                System.out.println("DEBUG: Skin erfolgreich zurückgesetzt");
                
                // Zeige eine Nachricht im Chat
                player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skin erfolgreich auf deinen Original-Minecraft-Skin zurückgesetzt!"));
                
                // Schließe die GUI nach erfolgreichem Reset
                this.field_146297_k.func_147108_a(null);
            } else {
                statusMessage = "Fehler beim Zurücksetzen des Skins!";
                System.out.println("DEBUG: Fehler beim Zurücksetzen des Skins");
                
                // Zeige eine Fehlermeldung im Chat
                player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.RED + "Fehler beim Zurücksetzen des Skins!"));
            }
        } catch (Exception e) {
            statusMessage = "Fehler beim Zurücksetzen: " + e.getMessage();
            System.out.println("DEBUG: Fehler beim Zurücksetzen: " + e.getMessage());
            e.printStackTrace();
            
            // Zeige die Fehlermeldung im Chat
            if (Minecraft.func_71410_x().field_71439_g != null) {
                Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(TextFormatting.RED + "SarosSkinChanger: " + TextFormatting.WHITE + "Fehler beim Zurücksetzen: " + e.getMessage()));
            }
        }
    }
    
    /**
     * Öffnet einen Dateiauswahldialog, um eine Bilddatei zu wählen
     */
    private void openFileChooser() {
        // Öffne das Drag-and-Drop-Fenster (mit Option zum Auswahldialog)
        // in einem separaten Thread, um das Minecraft-Spiel nicht zu blockieren
        new Thread(() -> {
            // The outer thread only schedules work onto the Swing event thread with invokeLater
            // and then ends, so the window and its file dialog run there, off the game thread;
            // their callbacks therefore arrive on the Swing thread, which is why
            // handleSelectedFile defers its changes.
            try {
                // Drag-and-Drop-Fenster erstellen
                SwingUtilities.invokeLater(() -> {
                    // Following the inline comments, the three arguments are the handler for a
                    // received file, a close handler that only logs, and the action that shows a
                    // file chooser; the chooser's showOpenDialog blocks the Swing thread until the
                    // user answers.
                    new DragAndDropWindow(
                        // Callback für ausgewählte Datei
                        file -> {
                            System.out.println("DEBUG: Datei per Drag-and-Drop empfangen: " + file.getAbsolutePath());
                            handleSelectedFile(file);
                        },
                        // Schließen-Callback
                        () -> {
                            System.out.println("DEBUG: Drag-and-Drop-Fenster geschlossen");
                        },
                        // Dateiauswahldialog öffnen
                        () -> {
                            JFileChooser fileChooser = new JFileChooser();
                            fileChooser.setDialogTitle("Wähle eine Skin-Textur");
                            // The filter only narrows what the chooser lists; handleSelectedFile
                            // checks nothing but existence, and a file that ImageIO.read cannot
                            // decode just gets no preview.
                            FileNameExtensionFilter filter = new FileNameExtensionFilter(
                                    "Bilddateien (*.png, *.jpg, *.jpeg, *.webp)", "png", "jpg", "jpeg", "webp");
                            fileChooser.setFileFilter(filter);
                            
                            int result = fileChooser.showOpenDialog(null);
                            // Cancelling or closing the dialog leaves the current selection
                            // unchanged.
                            if (result == JFileChooser.APPROVE_OPTION) {
                                handleSelectedFile(fileChooser.getSelectedFile());
                            }
                        }
                    );
                });
            } catch (Exception e) {
                // This catch only covers scheduling; exceptions thrown later inside the window
                // code run on the Swing thread and are not caught here.
                System.out.println("DEBUG: Fehler beim Öffnen des Dialogs: " + e.getMessage());
                e.printStackTrace();
            }
        }).start();
    }
    
    /**
     * Verarbeitet eine ausgewählte Datei (aus Drag-and-Drop oder Dateiauswahl)
     * @param file Die ausgewählte Datei
     */
    private void handleSelectedFile(File file) {
        // Null or missing files are dropped without any message. Everything else is queued onto
        // the game thread, so selectedFile, the status line and the button list are only changed
        // there, never from the Swing thread that calls this.
        if (file != null && file.exists()) {
            // Minecraft muss im Hauptthread verändert werden
            Minecraft.func_71410_x().func_152344_a(() -> {
                selectedFile = file;
                statusMessage = "Datei ausgewählt: " + file.getName();
                System.out.println("DEBUG: Datei ausgewählt: " + file.getAbsolutePath());
                System.out.println("DEBUG: Dateigröße: " + (file.length() / 1024) + " KB");
                System.out.println("DEBUG: Dateiformat: " + getFileExtension(file.getName()));
                
                // Zeige die ausgewählte Datei im Chat an
                if (Minecraft.func_71410_x().field_71439_g != null) {
                    Minecraft.func_71410_x().field_71439_g.func_145747_a(
                            new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Datei ausgewählt: " + file.getName()));
                }
                
                // Aktualisiere den Upload-Button, um ihn zu aktivieren
                for (GuiButton button : this.field_146292_n) {
                    // The upload button is found by ID rather than kept in a field; only the first
                    // button with that ID is enabled.
                    if (button.field_146127_k == BUTTON_UPLOAD) {
                        button.field_146124_l = true;
                        break;
                    }
                }
                
                // Lade die Vorschau der Textur, nur solange dieser Bildschirm offen ist: nach dem
                // Schließen würde sie nicht mehr freigegeben
                if (Minecraft.func_71410_x().field_71462_r == this) {
                    loadPreviewTexture(file);
                }
            });
        }
    }
    
    /**
     * Lädt die ausgewählte Bilddatei als Vorschau-Textur
     * @param file Die Bilddatei, die geladen werden soll
     */
    private void loadPreviewTexture(File file) {
        // The old preview is released before the new file is decoded, so if decoding fails the
        // screen has no preview and falls back to the file name text. Every preview is registered
        // under the same base name, and the location returned by func_110578_a is what gets stored
        // and later released.
        try {
            // GL-Ressourcen freigeben
            if (hasPreviewTexture && previewTexture != null) {
                Minecraft.func_71410_x().func_110434_K().func_147645_c(previewTexture);
                hasPreviewTexture = false;
                previewTexture = null;
            }
            
            // Bild laden
            BufferedImage image = ImageIO.read(file);
            // ImageIO.read returns null when no installed reader accepts the file;
            // hasPreviewTexture then stays false, and the stale width and height are unused while
            // that flag is false.
            if (image != null) {
                previewTextureWidth = image.getWidth();
                previewTextureHeight = image.getHeight();
                
                // DynamicTexture direkt aus BufferedImage erstellen
                DynamicTexture texture = new DynamicTexture(image);
                previewTexture = Minecraft.func_71410_x().func_110434_K().func_110578_a("sarosskinchanger_preview", texture);
                
                hasPreviewTexture = true;
                System.out.println("DEBUG: Vorschau geladen: " + previewTextureWidth + "x" + previewTextureHeight);
            } else {
                System.out.println("DEBUG: Konnte Bild nicht laden");
            }
        } catch (Exception e) {
            // Any failure here only logs; selectedFile is already set, so the skin can still be
            // applied without a preview.
            System.out.println("DEBUG: Fehler beim Laden der Vorschau: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Holt die Dateierweiterung einer Datei
     */
    private String getFileExtension(String fileName) {
        // A dot at index 0 does not count as an extension separator, so ".png" gives an empty
        // string, "skin.PNG" gives "png" and "a.tar.gz" gives "gz".
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(lastDotIndex + 1).toLowerCase();
        }
        return "";
    }
    
    /**
     * Erzwingt das Neuladen des Skins des Spielers
     */
    public static void reloadSkin() {
        // Verwende SkinRenderer, um den Skin neu zu laden
        SkinRenderer.scheduleReloadSkin(500);
    }
    
    /**
     * Methode zum Hochladen der ausgewählten Skin-Textur
     * @param sourceFile Die Quelldatei, die als Skin verwendet werden soll
     */
    private void uploadSkinTexture(File sourceFile) {
        // Steps run in a fixed order: choose the folder, copy, apply, then close. If the copy
        // throws, no skin is set and the screen stays open with the error.
        try {
            // Minecraft-Spielordner abrufen
            File minecraftDir = Minecraft.func_71410_x().field_71412_D;
            
            // Verzeichnis für Skin-Texturen im Server/Welt-Ordner
            File skinTexturesDir;
            
            // Prüfe, ob wir auf einem Server/in einer Welt sind
            if (Minecraft.func_71410_x().func_71387_A() && Minecraft.func_71410_x().func_71401_C() != null) {
                // Welt-Ordner verwenden wenn wir in einer Welt sind (Singleplayer oder LAN)
                File worldDir = new File(minecraftDir, "saves/" + Minecraft.func_71410_x().func_71401_C().func_71270_I());
                // In an integrated world the folder is saves/<name>/skintextures under the game
                // directory, where the name comes from func_71270_I of the integrated server.
                skinTexturesDir = new File(worldDir, SKIN_TEXTURES_DIR);
            } else {
                // Standardordner wenn wir auf einem Server sind
                String serverAddress = "unknown";
                if (Minecraft.func_71410_x().func_147104_D() != null) {
                    // Colons become underscores so host:port yields a usable folder name, for
                    // example "host:25565" becomes "host_25565"; with no server data the folder is
                    // named "unknown".
                    serverAddress = Minecraft.func_71410_x().func_147104_D().field_78845_b.replace(':', '_');
                }
                File serversDir = new File(minecraftDir, "servers");
                if (!serversDir.exists()) {
                    serversDir.mkdirs();
                }
                File serverDir = new File(serversDir, serverAddress);
                if (!serverDir.exists()) {
                    serverDir.mkdirs();
                }
                skinTexturesDir = new File(serverDir, SKIN_TEXTURES_DIR);
            }
            
            // Verzeichnis erstellen, falls nicht vorhanden
            if (!skinTexturesDir.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be created, Files.copy
                // throws and the catch below reports it.
                skinTexturesDir.mkdirs();
                System.out.println("DEBUG: Verzeichnis erstellt: " + skinTexturesDir.getAbsolutePath());
            }
            
            // Zieldatei (gleicher Name wie Quelldatei)
            File targetFile = new File(skinTexturesDir, sourceFile.getName());
            // This is read before the copy, because afterwards the target always exists; it only
            // selects between the "updated" and "uploaded" messages.
            boolean fileExists = targetFile.exists();
            
            // Kopiere die Datei in das Zielverzeichnis
            Path sourcePath = Paths.get(sourceFile.getAbsolutePath());
            Path targetPath = Paths.get(targetFile.getAbsolutePath());
            
            // REPLACE_EXISTING lets a file with the same name overwrite the earlier copy, so two
            // different images with one name share one stored file.
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
            
            // Setze den Skin für den Spieler
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            // The player is checked only after copying, so with no player the file is still
            // stored, but no skin is applied and the screen stays open.
            if (player == null) {
                statusMessage = "Fehler: Spieler nicht gefunden!";
                return;
            }
            
            // Setze den Skin mit dem Hilfsprogramm
            SkinManager.setPlayerSkin(player, sourceFile.getName());
            
            // Skin neu laden
            reloadSkin();
            
            if (fileExists) {
                // Datei wurde überschrieben
                statusMessage = "Skin aktualisiert und angewendet!";
                System.out.println("DEBUG: Skin aktualisiert: " + targetFile.getAbsolutePath());
                player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skin aktualisiert und angewendet: " + sourceFile.getName()));
            } else {
                // Neue Datei wurde hochgeladen
                statusMessage = "Skin hochgeladen und angewendet!";
                System.out.println("DEBUG: Skin hochgeladen: " + targetFile.getAbsolutePath());
                player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skin hochgeladen und angewendet: " + sourceFile.getName()));
            }
            
            // GUI nach erfolgreichem Upload schließen
            this.field_146297_k.func_147108_a(null);
            
        } catch (Exception e) {
            // Errors from folder creation, the copy or the skin calls all end here; the message
            // goes to the status line and, if a local player exists, to chat.
            statusMessage = "Fehler beim Hochladen: " + e.getMessage();
            System.out.println("DEBUG: Fehler beim Hochladen: " + e.getMessage());
            e.printStackTrace();
            
            // Zeige die Fehlermeldung im Chat
            if (Minecraft.func_71410_x().field_71439_g != null) {
                Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(TextFormatting.RED + "SarosSkinChanger: " + TextFormatting.WHITE + "Fehler beim Hochladen: " + e.getMessage()));
            }
        }
    }
}
