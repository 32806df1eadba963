// Stand-in for the pmweather mod's WindEngine: the wind at a point is the sum of the storms' winds there.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.event.GameBusEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class WindEngine {
    /** checkCover: no wind below the surface (under a roof). */
    public static Vec3 getWind(Vec3 pos, Level level, boolean ignoreStorms, boolean ignoreTornadoes, boolean checkCover) {
        Vec3 wind = Vec3.ZERO;
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        if (handler == null || ignoreStorms
                || checkCover && pos.y < level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(pos.x), Mth.floor(pos.z))) {
            return wind;
        }
        for (Storm storm : handler.getStorms()) {
            if (!storm.visualOnly && !storm.dead && !(ignoreTornadoes && storm.isTornadic())) {
                wind = wind.add(storm.getWind(pos));
            }
        }
        return wind;
    }

    /** The last flag (a cheaper sample in the host) makes no difference here. */
    public static Vec3 getWind(Vec3 pos, Level level, boolean ignoreStorms, boolean ignoreTornadoes, boolean checkCover, boolean fast) {
        return getWind(pos, level, ignoreStorms, ignoreTornadoes, checkCover);
    }
}
