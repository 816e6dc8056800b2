/*
 * Shows a small always-on-top Swing window where the user drops one image file, and reports the
 * outcome through three caller-supplied callbacks. The constructor builds the layout, wires the
 * drop target on the inner panel and makes the window visible, so creating an instance is enough
 * to show it. A drop of a file ending in png, jpg, jpeg or webp passes that file to the file
 * callback and disposes the window; other drops only change the border and the status label. The
 * browse and cancel buttons dispose the window and then run their callback, while the title-bar
 * close runs the close callback through the window listener.
 */
package com.zaltatia.sarosskinchanger.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class DragAndDropWindow extends JFrame {
    /**
     * Each callback may be null; every place that runs one checks for null first.
     */
    private Consumer<File> fileCallback;
    private Runnable closeCallback;
    private Runnable browseCallback;
    /**
     * Shared with the drop listener, which rewrites its text for hover, rejection and errors, so
     * it must be assigned before setupDragAndDrop runs.
     */
    private JLabel statusLabel;
    
    public DragAndDropWindow(Consumer<File> fileCallback, Runnable closeCallback, Runnable browseCallback) {
        this.fileCallback = fileCallback;
        this.closeCallback = closeCallback;
        this.browseCallback = browseCallback;
        
        setTitle("Skin-Datei hierher ziehen");
        setSize(400, 300);
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        // Disposing on close still fires windowClosing first, so the listener added below runs the
        // close callback for the title-bar close.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        // Hauptpanel mit Rand
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        
        // Drag-Bereich
        JPanel dropPanel = new JPanel(new BorderLayout());
        dropPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2, true));
        dropPanel.setBackground(new Color(240, 240, 240));
        
        // Icon erstellen
        ImageIcon icon = createDragDropIcon();
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dropPanel.add(iconLabel, BorderLayout.CENTER);
        
        // Anweisungstext
        JLabel instructionLabel = new JLabel("Ziehe deine Skin-Datei hierher");
        instructionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        instructionLabel.setFont(new Font("Arial", Font.BOLD, 16));
        dropPanel.add(instructionLabel, BorderLayout.NORTH);
        
        // Hinweistext
        statusLabel = new JLabel("Akzeptierte Formate: PNG, JPG, JPEG, WEBP");
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        dropPanel.add(statusLabel, BorderLayout.SOUTH);
        
        // Buttons
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        
        JButton browseButton = new JButton("Durchsuchen...");
        browseButton.addActionListener(e -> {
            // dispose does not fire windowClosing, so the close callback does not also run on this
            // path.
            dispose();
            if (browseCallback != null) {
                browseCallback.run();
            }
        });
        
        JButton closeButton = new JButton("Abbrechen");
        closeButton.addActionListener(e -> {
            dispose();
            if (closeCallback != null) {
                closeCallback.run();
            }
        });
        
        buttonPanel.add(browseButton);
        buttonPanel.add(closeButton);
        
        // Zusammensetzen
        mainPanel.add(dropPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        add(mainPanel);
        
        // Drag and Drop einrichten
        setupDragAndDrop(dropPanel);
        
        // Fenster schließen abfangen
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Reached only by the title-bar close; the dispose calls in this class do not come
                // here, so a successful drop or a browse never runs the close callback.
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }
        });
        
        setVisible(true);
    }
    
    /**
     * Draws a 64-pixel blue disc with a white down arrow. With size 64, arrowWidth is 21,
     * arrowHeight 32, x 22 and y 16, so the shaft is a 4-wide rectangle at x 30 from y 16 to y 38,
     * and the head is the triangle (22,38), (32,48), (43,38).
     */
    private ImageIcon createDragDropIcon() {
        int size = 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Zeichne einen einfachen Pfeil nach unten
        g2d.setColor(new Color(100, 100, 255));
        g2d.fillOval(4, 4, size - 8, size - 8);
        
        g2d.setColor(Color.WHITE);
        int arrowWidth = size / 3;
        int arrowHeight = size / 2;
        int x = size / 2 - arrowWidth / 2;
        int y = size / 4;
        
        // Pfeil-Körper
        g2d.fillRect(x + arrowWidth / 2 - 2, y, 4, arrowHeight - arrowWidth / 2);
        
        // Pfeil-Spitze
        int[] xPoints = {x, x + arrowWidth / 2, x + arrowWidth};
        int[] yPoints = {y + arrowHeight - arrowWidth / 2, y + arrowHeight, y + arrowHeight - arrowWidth / 2};
        g2d.fillPolygon(xPoints, yPoints, 3);
        
        // Releases the graphics context; the finished image stays usable for the icon.
        g2d.dispose();
        return new ImageIcon(image);
    }
    
    private void setupDragAndDrop(JPanel panel) {
        DropTargetListener dropListener = new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                // Any drag that does not offer the file-list flavor is refused and gets the red
                // border.
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    panel.setBorder(BorderFactory.createLineBorder(new Color(0, 150, 0), 3, true));
                    statusLabel.setText("Loslassen, um die Datei zu verwenden");
                } else {
                    dtde.rejectDrag();
                    panel.setBorder(BorderFactory.createLineBorder(Color.RED, 3, true));
                    statusLabel.setText("Dieser Dateityp wird nicht unterstützt");
                }
            }
            
            @Override
            public void dragExit(DropTargetEvent dte) {
                // Restores the idle border and hint from the constructor; the hint text is
                // repeated here, so both copies must change together.
                panel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2, true));
                statusLabel.setText("Akzeptierte Formate: PNG, JPG, JPEG, WEBP");
            }
            
            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    // The drop is accepted before the flavor and extension checks, so a later
                    // rejection shows only in the label and border.
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    Transferable transferable = dtde.getTransferable();
                    
                    if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                        @SuppressWarnings("unchecked")
                        List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        
                        // An empty list changes nothing, and the drop is still completed as
                        // successful.
                        if (!files.isEmpty()) {
                            // Only the first file is used when several are dropped.
                            File file = files.get(0);
                            System.out.println("DEBUG: Datei per Drag-and-Drop empfangen: " + file.getAbsolutePath());
                            
                            // Prüfe das Format
                            String fileExtension = getFileExtension(file.getName()).toLowerCase();
                            if (fileExtension.equals("png") || fileExtension.equals("jpg") || 
                                fileExtension.equals("jpeg") || fileExtension.equals("webp")) {
                                
                                // Erfolgreich - rufe Callback auf
                                if (fileCallback != null) {
                                    // The callback runs before dispose, so the window is still
                                    // open while it runs.
                                    fileCallback.accept(file);
                                }
                                dispose();
                            } else {
                                statusLabel.setText("Ungültiges Format: " + fileExtension + " (nur PNG, JPG, JPEG, WEBP)");
                                panel.setBorder(BorderFactory.createLineBorder(Color.RED, 3, true));
                            }
                        }
                    }
                    
                    dtde.dropComplete(true);
                } catch (Exception e) {
                    System.out.println("DEBUG: Fehler beim Verarbeiten der gedropten Datei: " + e.getMessage());
                    e.printStackTrace();
                    statusLabel.setText("Fehler: " + e.getMessage());
                    panel.setBorder(BorderFactory.createLineBorder(Color.RED, 3, true));
                    dtde.dropComplete(false);
                }
            }
        };
        
        new DropTarget(panel, dropListener);
    }
    
    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the dot is
     * at index 0; archive.tar.gz gives gz, and notes. gives an empty string.
     */
    private String getFileExtension(String filename) {
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex > 0) {
            return filename.substring(dotIndex + 1);
        }
        return "";
    }
}
