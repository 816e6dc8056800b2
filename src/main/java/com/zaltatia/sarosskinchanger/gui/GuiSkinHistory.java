/*
 * Lists image files from the skin directory on a paged screen with up to three entries per page,
 * each with a 40 pixel preview and a select button. The initialisation method loads the file list
 * and registers one preview texture per file, which keeps skinFiles and previewTextures aligned by
 * index. It then clamps currentPage and builds the buttons. Drawing and button handling both take
 * the visible slice from currentPage * ITEMS_PER_PAGE. Selecting a file hands its name to
 * SkinManager, reloads the skin, posts a chat message and reopens GuiSkinChanger after a second;
 * the back button and ESC open GuiSkinChanger directly.
 */
package com.zaltatia.sarosskinchanger.gui;

import com.zaltatia.sarosskinchanger.util.SkinManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

public class GuiSkinHistory extends GuiScreen {
    /**
     * Entries shown per page. The page count and the slice bounds in both updateButtons and the
     * render method come from it; for example, 7 files give ceil(7 / 3) = 3 pages.
     */
    private static final int ITEMS_PER_PAGE = 3;
    /**
     * Vertical spacing between entries: entry k on a page starts at y = 60 + k * 80, so the third
     * entry starts at 220.
     */
    private static final int ITEM_HEIGHT = 80;
    /**
     * Side length of the preview square; it also places each select button 40 pixels below the top
     * of its row.
     */
    private static final int PREVIEW_SIZE = 40;
    /**
     * Both models are rebuilt on every init; the second is constructed with its boolean flag set
     * to true.
     */
    private ModelPlayer playerModel;
    private ModelPlayer playerModelSlim;

    private static final int BUTTON_BACK = 0;
    private static final int BUTTON_PREV_PAGE = 1;
    private static final int BUTTON_NEXT_PAGE = 2;
    /**
     * Select buttons get id 100 plus the file's index in skinFiles, not its position on the page,
     * so the action handler can map an id straight back to a file. Ids below 100 belong to the
     * fixed buttons.
     */
    private static final int BUTTON_SELECT_BASE = 100;

    /**
     * Runs parallel to previewTextures: index i in both lists refers to the same file, and a
     * preview entry is null when the image could not be read.
     */
    private List<File> skinFiles = new ArrayList<>();
    private List<ResourceLocation> previewTextures = new ArrayList<>();
    /**
     * Zero-based. It is kept across re-inits but clamped to the range 0 to totalPages - 1 in init.
     */
    private int currentPage = 0;
    /**
     * At least 1 after init, even when there are no files.
     */
    private int totalPages = 0;
    /**
     * Drawn above the bottom buttons whenever it is non-empty; only selectSkin sets it.
     */
    private String statusMessage = "";

    public GuiSkinHistory() {
        System.out.println("DEBUG: GuiSkinHistory Konstruktor aufgerufen");
        // Benutzereingaben erlauben
        this.field_146291_p = true;
    }

    @Override
    public void func_73866_w_() {
        System.out.println("DEBUG: GuiSkinHistory.initGui() aufgerufen");
        super.func_73866_w_();

        // Initialisiere Player Models
        this.playerModel = new ModelPlayer(0.0F, false);
        this.playerModelSlim = new ModelPlayer(0.0F, true);

        // Lade Skin-Liste
        loadSkinList();

        // Berechne Seitenanzahl
        totalPages = (int) Math.ceil((double) skinFiles.size() / ITEMS_PER_PAGE);
        // An empty directory still yields one page, so the clamp below leaves currentPage at 0
        // rather than -1.
        if (totalPages == 0) totalPages = 1;

        // Setze aktuelle Seite zurück wenn sie außerhalb des gültigen Bereichs liegt
        if (currentPage >= totalPages) {
            // Needed when files were removed since the last init. For example, page index 2 with 4
            // files left (2 pages) becomes page index 1.
            currentPage = totalPages - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }

        updateButtons();
    }

    /**
     * Rebuilds the whole button list from scratch, so it must run again whenever currentPage
     * changes. The back button is always element 0, and the set call below relies on that.
     */
    private void updateButtons() {
        this.field_146292_n.clear();

        // Back button
        GuiButton backButton = new GuiButton(BUTTON_BACK, this.field_146294_l / 2 - 100, this.field_146295_m - 30, 200, 20, I18n.func_135052_a("gui.back"));
        // Added first so it sits at index 0. With more than one page it is replaced at that index
        // by a copy 25 pixels higher, which frees the row at height - 30 for the two page buttons.
        this.field_146292_n.add(backButton);

        // Pagination buttons
        if (totalPages > 1) {
            // Previous page button
            GuiButton prevButton = new GuiButton(BUTTON_PREV_PAGE, this.field_146294_l / 2 - 100, this.field_146295_m - 30, 95, 20, "<<");
            this.field_146292_n.add(prevButton);

            // Next page button
            GuiButton nextButton = new GuiButton(BUTTON_NEXT_PAGE, this.field_146294_l / 2 + 5, this.field_146295_m - 30, 95, 20, ">>");
            this.field_146292_n.add(nextButton);

            // Repositioniere Zurück-Button
            this.field_146292_n.set(0, new GuiButton(BUTTON_BACK, this.field_146294_l / 2 - 100, this.field_146295_m - 55, 200, 20, I18n.func_135052_a("gui.back")));
        }

        // Disable buttons based on current page
        for (GuiButton button : this.field_146292_n) {
            // At either end the page buttons are disabled rather than removed; the action handler
            // also rechecks the bounds.
            if (button.field_146127_k == BUTTON_PREV_PAGE && currentPage == 0) {
                button.field_146124_l = false;
            }
            if (button.field_146127_k == BUTTON_NEXT_PAGE && currentPage >= totalPages - 1) {
                button.field_146124_l = false;
            }
        }

        // Skin selection buttons for current page
        int startIndex = currentPage * ITEMS_PER_PAGE;
        // endIndex is exclusive and capped by the list size, so the last page may hold fewer than
        // three entries. For example, 7 files on page index 2 give start 6 and end 7, which is one
        // entry.
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, skinFiles.size());

        for (int i = startIndex; i < endIndex; i++) {
            // Uses the same row formula as the render method. The button sits right of centre,
            // while the preview is drawn left of centre.
            int yPos = 60 + (i - startIndex) * ITEM_HEIGHT;
            GuiButton selectButton = new GuiButton(BUTTON_SELECT_BASE + i,
                this.field_146294_l / 2 + 10, yPos + PREVIEW_SIZE, 80, 20,
                "Auswählen");
            this.field_146292_n.add(selectButton);
        }
    }

    /**
     * Clears both lists before refilling so their indices stay aligned. It returns with both lists
     * empty when the directory is null, missing, or holds no matching files.
     */
    private void loadSkinList() {
        skinFiles.clear();

        // Lösche alte Vorschau-Texturen
        for (ResourceLocation texture : previewTextures) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(texture);
        }
        previewTextures.clear();

        File skinDir = SkinManager.getSkinDirectory();
        if (skinDir == null || !skinDir.exists()) {
            System.out.println("DEBUG: Skin-Verzeichnis nicht gefunden");
            return;
        }

        // Lade alle Skin-Dateien
        File[] files = skinDir.listFiles((dir, name) -> {
            String lowerName = name.toLowerCase();
            return lowerName.endsWith(".png") || lowerName.endsWith(".jpg") ||
                   lowerName.endsWith(".jpeg") || lowerName.endsWith(".webp");
        });

        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null || files.length == 0) {
            System.out.println("DEBUG: Keine Skin-Dateien gefunden");
            return;
        }

        // Füge alle Skin-Dateien hinzu
        for (File file : files) {
            skinFiles.add(file);

            // Lade Vorschau-Textur
            ResourceLocation previewTexture = loadPreviewTexture(file);
            // Added even when null so that index i still matches skinFiles.
            previewTextures.add(previewTexture);
        }

        System.out.println("DEBUG: " + skinFiles.size() + " Skin-Dateien gefunden in: " + skinDir.getAbsolutePath());
    }

    /**
     * Returns null when ImageIO.read finds no reader for the file or when any exception occurs.
     * The render method treats null as "no preview" and shows just the name.
     */
    private ResourceLocation loadPreviewTexture(File file) {
        try {
            // Lade die Bilddatei
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                return null;
            }

            // Erstelle Dynamic Texture
            DynamicTexture texture = new DynamicTexture(image);

            // Registriere Textur
            return Minecraft.func_71410_x().func_110434_K().func_110578_a("sarosskinchanger_history_" + file.getName(), texture);
        } catch (Exception e) {
            System.out.println("DEBUG: Fehler beim Laden der Vorschau: " + e.getMessage());
            return null;
        }
    }

    /**
     * Draws the background, the framed box, the title, the page label, the current page's names
     * and previews, and then the status line. Super runs last so the buttons are drawn over the
     * box.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Zeichne den transparenten Hintergrund
        this.func_146276_q_();

        // Berechne Position für die GUI-Box
        int boxWidth = 300;
        // The box runs from y = 40 to 40 pixels above the bottom edge; for example, a height of
        // 240 gives a box 160 pixels tall.
        int boxHeight = this.field_146295_m - 80;
        int boxX = this.field_146294_l / 2 - boxWidth / 2;
        int boxY = 40;

        // Zeichne dunklen Hintergrund für die Box
        func_73734_a(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF333333);
        // The inner fill is inset by 2 pixels so the darker outer rectangle shows as a border.
        func_73734_a(boxX + 2, boxY + 2, boxX + boxWidth - 2, boxY + boxHeight - 2, 0xFF666666);

        // Zeichne Titel
        this.func_73732_a(this.field_146289_q, "Server Skins", this.field_146294_l / 2, 20, 0xFFFFFF);

        // Zeichne Seiteninformationen
        if (totalPages > 1) {
            String pageInfo = "Seite " + (currentPage + 1) + " von " + totalPages;
            this.func_73732_a(this.field_146289_q, pageInfo, this.field_146294_l / 2, this.field_146295_m - 70, 0xFFFFFF);
        }

        // Zeichne Skin-Liste
        int startIndex = currentPage * ITEMS_PER_PAGE;
        // Uses the same slice bounds as updateButtons, so each name lines up with its select
        // button.
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, skinFiles.size());

        if (skinFiles.isEmpty()) {
            this.func_73732_a(this.field_146289_q, "Keine Skins gefunden", this.field_146294_l / 2, 100, 0xFFFFFF);
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                int yPos = 60 + (i - startIndex) * ITEM_HEIGHT;

                // Zeichne Skin-Name
                String skinName = skinFiles.get(i).getName();
                // Names longer than 25 characters are cut to their first 22 plus three dots, which
                // again makes 25 characters; a 30-character name keeps its first 22.
                if (skinName.length() > 25) {
                    skinName = skinName.substring(0, 22) + "...";
                }
                this.func_73732_a(this.field_146289_q, skinName, this.field_146294_l / 2, yPos + 10, 0xFFFFFF);

                // Zeichne Vorschau-Textur
                if (i < previewTextures.size() && previewTextures.get(i) != null) {
                    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F); // Setze Farbe zurück
                    // The bound texture is then drawn as a 40 pixel square just left of centre, 25
                    // pixels below the top of the row.
                    Minecraft.func_71410_x().func_110434_K().func_110577_a(previewTextures.get(i));

                    // Zeichne die Textur
                    func_146110_a(
                        this.field_146294_l / 2 - PREVIEW_SIZE, yPos + 25,
                        0.0F, 0.0F,
                        PREVIEW_SIZE, PREVIEW_SIZE,
                        PREVIEW_SIZE, PREVIEW_SIZE
                    );
                }
            }
        }

        // Zeichne Statusnachricht
        if (!statusMessage.isEmpty()) {
            this.func_73732_a(this.field_146289_q, statusMessage, this.field_146294_l / 2, this.field_146295_m - 95, 0xFFFFFF);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Dispatches on button id: 0 returns to GuiSkinChanger, 1 and 2 move one page and rebuild the
     * buttons, and ids from 100 to 100 + size - 1 select skinFiles[id - 100].
     */
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        System.out.println("DEBUG: GuiSkinHistory.actionPerformed() aufgerufen mit Button ID: " + button.field_146127_k);

        if (button.field_146127_k == BUTTON_BACK) {
            // Zurück zum SkinChanger
            Minecraft.func_71410_x().func_147108_a(new GuiSkinChanger());
        } else if (button.field_146127_k == BUTTON_PREV_PAGE) {
            if (currentPage > 0) {
                currentPage--;
                updateButtons();
            }
        } else if (button.field_146127_k == BUTTON_NEXT_PAGE) {
            if (currentPage < totalPages - 1) {
                currentPage++;
                updateButtons();
            }
        } else if (button.field_146127_k >= BUTTON_SELECT_BASE && button.field_146127_k < BUTTON_SELECT_BASE + skinFiles.size()) {
            // Skin auswählen
            int skinIndex = button.field_146127_k - BUTTON_SELECT_BASE;
            if (skinIndex >= 0 && skinIndex < skinFiles.size()) {
                File skinFile = skinFiles.get(skinIndex);
                selectSkin(skinFile);
            }
        }
    }

    /**
     * Without a client player it only sets an error in the status line. Otherwise it applies the
     * skin through SkinManager, reports it in the status line and in chat, and reloads through
     * GuiSkinChanger. Any exception on the way ends up in the status line and the log instead of
     * propagating.
     */
    private void selectSkin(File skinFile) {
        System.out.println("DEBUG: Skin ausgewählt: " + skinFile.getName());

        try {
            // Wähle den Skin aus und wende ihn an
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            if (player == null) {
                statusMessage = "Fehler: Spieler nicht gefunden!";
                return;
            }

            // Setze den Skin
            SkinManager.setPlayerSkin(player, skinFile.getName());

            statusMessage = "Skin ausgewählt: " + skinFile.getName();

            // Sende Bestätigungsnachricht an Spieler
            player.func_145747_a(new TextComponentString(
                TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skin ausgewählt: " + skinFile.getName()));

            // Lade den Skin neu
            GuiSkinChanger.reloadSkin();

            // Öffne nach einer Sekunde wieder die Skin-Changer-GUI
            new Thread(() -> {
                // The one-second wait runs on its own thread. The screen switch itself is passed
                // to Minecraft's func_152344_a rather than performed on this thread.
                try {
                    Thread.sleep(1000);
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        Minecraft.func_71410_x().func_147108_a(new GuiSkinChanger());
                    });
                } catch (InterruptedException e) {
                    // Ignoriere Interruption
                }
            }).start();

        } catch (Exception e) {
            statusMessage = "Fehler beim Auswählen: " + e.getMessage();
            System.out.println("DEBUG: Fehler beim Auswählen: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void func_146281_b() {
        // Null entries left by previews that failed to load are skipped below.
        System.out.println("DEBUG: GuiSkinHistory.onGuiClosed() aufgerufen");

        // Lösche Vorschau-Texturen
        for (ResourceLocation texture : previewTextures) {
            if (texture != null) {
                Minecraft.func_71410_x().func_110434_K().func_147645_c(texture);
            }
        }

        super.func_146281_b();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        System.out.println("DEBUG: GuiSkinHistory.keyTyped() aufgerufen mit KeyCode: " + keyCode);
        // Key code 1 is handled here instead of reaching super, so ESC returns to GuiSkinChanger.
        if (keyCode == 1) { // ESC key
            System.out.println("DEBUG: ESC gedrückt, schließe GUI...");
            // Zurück zum SkinChanger
            Minecraft.func_71410_x().func_147108_a(new GuiSkinChanger());
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false; // Don't pause the game
    }
}
