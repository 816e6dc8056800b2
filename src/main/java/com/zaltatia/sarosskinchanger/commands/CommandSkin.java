/*
 * Handles the /skin command for player senders. A first argument of reload only sends a chat
 * notice. A first argument of reset calls SkinResetUtil.resetSkin and reports success or failure
 * in chat. Anything else announces the GUI and marks the player through GuiOpener. Tab completion
 * offers reload and reset for the first argument.
 */
package com.zaltatia.sarosskinchanger.commands;

import com.zaltatia.sarosskinchanger.util.GuiOpener;
import com.zaltatia.sarosskinchanger.util.SkinResetUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

/**
 * Befehl /skin: öffnet das Skin-Changer GUI oder setzt den Skin zurück
 */
public class CommandSkin extends CommandBase {
    
    @Override
    public String func_71517_b() {
        return "skin";
    }
    
    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/skin";
    }
    
    /**
     * Only the first argument is inspected, case-insensitively, and extra arguments are ignored;
     * an unknown first argument such as "foo" falls through to the GUI path exactly like no
     * argument.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Senders that are not players, such as the console, pass through with no message and no
        // effect.
        if (sender instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) sender;

            if(args.length > 0) {
                // Wenn das Argument 'reload' ist, lädt der Client die Skins neu (ClientEventHandler)
                if (args[0].equalsIgnoreCase("reload")) {
                    player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skins werden aus ihren Dateien neu geladen!"));
                    System.out.println("DEBUG: CommandSkin - Reload-Funktion aufgerufen");
                    // Returning here keeps reload from falling through to the GUI-opening path
                    // below; reset ends the same way after its result message.
                    return;
                }
                
                // Wenn das Argument 'reset' ist, setze den Skin auf die Original-Minecraft-Textur zurück
                if (args[0].equalsIgnoreCase("reset")) {
                    player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Setze deinen Skin auf den Original-Minecraft-Skin zurück..."));
                    System.out.println("DEBUG: CommandSkin - Reset-Funktion aufgerufen");

                    // Setze den Skin auf dem Server zurück; der Client setzt seinen eigenen zurück (ClientEventHandler)
                    boolean success = SkinResetUtil.resetSkin(player);
                    
                    // The boolean from resetSkin only chooses between the green success text and
                    // the red failure text; nothing else depends on it.
                    if (success) {
                        player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Skin erfolgreich auf deinen Original-Minecraft-Skin zurückgesetzt!"));
                    } else {
                        player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.RED + "Fehler beim Zurücksetzen des Skins!"));
                    }
                    return;
                }
            }
            
            // Öffne das SarosSkinChanger GUI
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "SarosSkinChanger: " + TextFormatting.WHITE + "Öffne Skin-Changer GUI..."));
            
            // Markiere den Spieler, damit das GUI geöffnet wird
            GuiOpener.markPlayerForGuiOpen(player);
            // Marking is the last step; this method itself never opens a screen, it only records
            // the player through GuiOpener.
            System.out.println("DEBUG: CommandSkin - Spieler " + player.func_70005_c_() + " markiert, um GUI zu öffnen");
        }
    }
    
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return true; // Erlaubt alle Spieler, den Befehl zu verwenden
    }
    
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos) {
        // Matching is a lowercase prefix test, so "re" yields both reload and reset, "RES" only
        // reset, and an empty first argument both; for any argument position other than the first
        // the list stays empty.
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            if ("reload".startsWith(args[0].toLowerCase())) {
                completions.add("reload");
            }
            if ("reset".startsWith(args[0].toLowerCase())) {
                completions.add("reset");
            }
        }
        return completions;
    }
}
