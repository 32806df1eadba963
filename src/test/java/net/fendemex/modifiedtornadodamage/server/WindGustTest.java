/*
 * Checks the wind gust cycle kept in static fields of the mod's GameBusEvents. calm() resets the
 * counter and both wind multipliers, because static state carries over between tests. A gust
 * starts at random and lasts gustTime ticks, and the multipliers rise and fall one step per tick.
 * The gust is off when DamageConfig.windGusts is false or when running as a dedicated server.
 */
package net.fendemex.modifiedtornadodamage.server;

import static net.fendemex.modifiedtornadodamage.event.GameBusEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.PMWeather;
import java.nio.file.Path;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindGustTest {
    private static ServerLevel calm(Path dir) {
        ServerLevel level = TestHost.world(dir);
        gustTimeCounter = 0;
        windx_mod_incr_times = windz_mod_incr_times = 1.0;
        return level;
    }

    @Test
    void gustRisesFallsAndReturnsToOne(@TempDir Path dir) {
        ServerLevel level = calm(dir);
        PMWeather.RANDOM.setSeed(6);
        // Ticks until a gust starts, giving up after 300 ticks.
        for (int i = 0; i < 300 && gustTimeCounter == 0; i++) {
            level.tick();
        }
        long g = gustTime;
        assertEquals(g, gustTimeCounter);
        // Gust length lies between 60 and 180 ticks in steps of 20.
        assertTrue(g >= 60 && g <= 180 && g % 20 == 0, "gust " + g);
        assertEquals(1.0, windx_mod_incr_times);
        for (int i = 1; i <= g; i++) {
            level.tick();
            // For g = 60 the multiplier climbs to 31 at tick 30 and falls back to 1 at tick 60.
            double expected = 1.0 + (i <= g / 2 ? i : g - i);
            assertEquals(expected, windx_mod_incr_times);
            assertEquals(expected, windz_mod_incr_times);
        }
        assertEquals(0, gustTimeCounter);
        level.tick();
        assertEquals(1.0, windx_mod_incr_times);
    }

    @Test
    void noGustsWhenOffOrOnDedicatedServer(@TempDir Path dir) {
        ServerLevel level = calm(dir);
        DamageConfig.windGusts = false;
        for (int i = 0; i < 300; i++) {
            level.tick();
        }
        assertEquals(0, gustTimeCounter);
        DamageConfig.windGusts = true;
        Dist dist = FMLEnvironment.dist;
        // FMLEnvironment.dist is global; the finally block restores it so later tests see the real
        // side.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            for (int i = 0; i < 300; i++) {
                level.tick();
            }
        } finally {
            FMLEnvironment.dist = dist;
        }
        assertEquals(0, gustTimeCounter);
        assertEquals(1.0, windx_mod_incr_times);
    }
}
