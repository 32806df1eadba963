// Stand-in for the pmweather mod's StormSpawnProperties: where and with what risk a storm spawns.
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public record StormSpawnProperties(WeatherHandler weatherHandler, Level level, @Nullable Float risk, Vec3 position) {
}
