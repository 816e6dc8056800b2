// Stand-in for the host: a command's failure, answered in chat.
package net.minecraft.command;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
