// Stand-in for the pmweather mod's server weather handler: keeps the storms and records what it would sync to clients.
package dev.protomanly.pmweather.weather;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class WeatherHandlerServer extends WeatherHandler {
    public record PowerFlash(Vec3 position, float voltage) {
    }

    public final List<Storm> syncedNew = new ArrayList<>();
    public final List<Storm> syncedRemoved = new ArrayList<>();
    public final List<PowerFlash> powerFlashes = new ArrayList<>();

    public WeatherHandlerServer(ServerLevel level) {
        super(level);
    }

    @Override
    public void addStorm(Storm storm) {
        super.addStorm(storm);
        syncStormNew(storm);
    }

    @Override
    public void removeStorm(long id) {
        for (Storm storm : new ArrayList<>(storms)) {
            if (storm.ID == id && storm.dead) {
                syncStormRemove(storm);
            }
        }
        super.removeStorm(id);
    }

    public void syncStormNew(Storm storm) {
        syncedNew.add(storm);
    }

    public void syncStormRemove(Storm storm) {
        syncedRemoved.add(storm);
    }

    public void syncPowerFlashNew(Vec3 position, float voltage) {
        powerFlashes.add(new PowerFlash(position, voltage));
    }
}
