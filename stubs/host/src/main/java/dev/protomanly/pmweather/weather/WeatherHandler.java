// Stand-in for the pmweather mod's WeatherHandler: the storms of one level, ticked once per level tick.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.level.ChunkLoading;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;

public class WeatherHandler {
    public final Level level;
    protected final List<Storm> storms = new ArrayList<>();

    public WeatherHandler(Level level) {
        this.level = level;
    }

    public List<Storm> getStorms() {
        return storms;
    }

    public void addStorm(Storm storm) {
        storm.weatherHandler = this;
        storms.add(storm);
    }

    public void removeStorm(long id) {
        storms.removeIf(storm -> storm.ID == id);
        ChunkLoading.release(id);
    }

    /** Ticks every storm; dead storms are removed. */
    public void tick() {
        for (Storm storm : new ArrayList<>(storms)) {
            storm.tick();
            if (storm.dead) {
                removeStorm(storm.ID);
            }
        }
    }
}
