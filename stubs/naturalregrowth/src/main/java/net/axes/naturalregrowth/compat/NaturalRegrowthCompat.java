// Stand-in for the naturalregrowth mod's compat entry point: removes a block and remembers where, for regrowth.
package net.axes.naturalregrowth.compat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class NaturalRegrowthCompat {
    /** Positions removed through this call, in order. */
    public static final List<BlockPos> REMOVED = new ArrayList<>();

    public static void removeBlockWithRegrowth(Level level, BlockPos pos, boolean isMoving) {
        level.removeBlock(pos, isMoving);
        REMOVED.add(pos.immutable());
    }
}
