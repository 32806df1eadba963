// Stand-in for the pmweather mod's weather commands: the tornado and cyclone spawn commands with their argument limits.
package dev.protomanly.pmweather.command;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import dev.protomanly.pmweather.weather.storms.Supercell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class WeatherCommands {
    public final int maxTornadoWindspeed;
    public final int maxTornadoWidth;
    public final int minWidth;
    public final int maxCycloneWindspeed;
    public final int maxCycloneWidth;

    public WeatherCommands() {
        maxTornadoWindspeed = 400;
        maxTornadoWidth = 1200;
        minWidth = 5;
        maxCycloneWindspeed = 250;
        maxCycloneWidth = 16000;
    }

    public boolean acceptsTornado(int windspeed, int width) {
        return windspeed >= 0 && windspeed <= maxTornadoWindspeed && width >= minWidth && width <= maxTornadoWidth;
    }

    public boolean acceptsCyclone(int windspeed, int width) {
        return windspeed >= 0 && windspeed <= maxCycloneWindspeed && width >= minWidth && width <= maxCycloneWidth;
    }

    /** "tornado" command: a full-grown supercell tornado at pos; null when an argument is out of its limits. */
    public Storm tornado(ServerLevel level, Vec3 pos, int windspeed, int width) {
        return acceptsTornado(windspeed, width) ? spawn(new Supercell(new StormSpawnProperties(null, level, null, pos)), level, windspeed, width) : null;
    }

    /** "cyclone" command: a cyclone at pos; null when an argument is out of its limits. */
    public Storm cyclone(ServerLevel level, Vec3 pos, int windspeed, int width) {
        if (!acceptsCyclone(windspeed, width)) {
            return null;
        }
        Storm storm = new Storm(null, level, null);
        storm.stormType = StormTypes.CYCLONE;
        storm.position = pos;
        return spawn(storm, level, windspeed, width);
    }

    private static Storm spawn(Storm storm, ServerLevel level, int windspeed, int width) {
        storm.windspeed = storm.maxWindspeed = windspeed;
        storm.width = storm.maxWidth = width;
        GameBusEvents.MANAGERS.get(level.dimension()).addStorm(storm);
        return storm;
    }
}
