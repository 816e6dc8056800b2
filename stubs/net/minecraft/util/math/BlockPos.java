// Stand-in for the host: a block position (the mod only passes it on).
package net.minecraft.util.math;

public class BlockPos {
}
