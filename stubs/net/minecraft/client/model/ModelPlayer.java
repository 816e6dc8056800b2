// Stand-in for the host: the player model (nothing is drawn).
package net.minecraft.client.model;

public class ModelPlayer {
    public ModelPlayer(float scale, boolean smallArms) {
    }
}
