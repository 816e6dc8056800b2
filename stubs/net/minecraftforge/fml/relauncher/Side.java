// Stand-in for the host (Forge): the client or the server side.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER
}
