// Stand-in for the pmweather mod's ChunkLoading: records the chunks each storm keeps forced.
package dev.protomanly.pmweather.level;

import dev.protomanly.pmweather.weather.Storm;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;

public class ChunkLoading {
    /** Storm ID to its forced chunks. */
    public static final Map<Long, Set<ChunkPos>> FORCED = new HashMap<>();

    /** Forces (add) or releases a chunk for the storm; true when that changed anything. */
    public static boolean force(Storm storm, ChunkPos pos, boolean add) {
        Set<ChunkPos> chunks = FORCED.computeIfAbsent(storm.ID, id -> new HashSet<>());
        return add ? chunks.add(pos) : chunks.remove(pos);
    }

    public static void release(long stormId) {
        FORCED.remove(stormId);
    }
}
