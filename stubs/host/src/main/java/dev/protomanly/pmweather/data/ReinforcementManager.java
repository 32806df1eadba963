// Stand-in for the pmweather mod's ReinforcementManager: per-level reinforced positions and the leaves the wind tore off.
package dev.protomanly.pmweather.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ReinforcementManager {
    private static final Map<Level, ReinforcementManager> BY_LEVEL = new WeakHashMap<>();
    public final Set<BlockPos> reinforced = new HashSet<>();
    public final Map<BlockPos, Block> leafData = new HashMap<>();

    public static ReinforcementManager get(Level level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new ReinforcementManager());
    }

    public boolean isReinforced(BlockPos pos) {
        return reinforced.contains(pos);
    }

    public void setLeafData(BlockPos pos, Block block) {
        leafData.put(pos, block);
    }
}
