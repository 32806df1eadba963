/*
 * Checks how close tornadoes interact: the weaker is steered toward the stronger and, when they
 * overlap, passes on width and wind or is removed. Storms are added through Weather.tornado or
 * Weather.storm, and the merge pass takes effect when game time reaches 10. Direction is measured
 * with inward. Sizes are read from the storm fields, and removals from the handler's storm list
 * and syncedRemoved.
 */
package net.fendemex.modifiedtornadodamage.server;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.nio.file.Path;
import java.util.List;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StormMergeTest {
    private static Storm tornado(ServerLevel level, double x, double z, float width, int wind) {
        return Weather.storm(level, StormTypes.SUPERCELL, x, z, width, wind);
    }

    /** Cosine between the storm's velocity and the direction to the other storm. */
    private static double inward(Storm s, Storm other) {
        assertEquals(0, s.velocity.y);
        // y is dropped before normalising, so the result is a horizontal cosine: 1 means heading
        // straight at the other storm.
        return s.velocity.normalize().dot(other.position.subtract(s.position).multiply(1, 0, 1).normalize());
    }

    @Test
    void weakerStormIsSteeredAndAbsorbed(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        PMWeather.RANDOM.setSeed(5);
        WeatherHandlerServer handler = Weather.handler(level);
        Storm strong = tornado(level, 0, 0, 100, 150);
        // Sixty blocks from the strong storm, on a 3-4-5 line.
        Storm weak = tornado(level, 48, 36, 10.2F, 60);
        Weather.tickTo(level, 9);
        assertEquals(Vec3.ZERO, weak.velocity);
        assertEquals(100, strong.width);
        level.tick();
        // 80% inward, 20% around
        assertEquals(0.8 / Math.sqrt(0.68), inward(weak, strong), 1e-6);
        // The strong storm gains 10.2 / 26 ≈ 0.392 width and 60 / 26 = 2 wind in integer division,
        // so 152; maxWindspeed stays 150.
        assertEquals(100 + 10.2F / 26, strong.width, 1e-4);
        assertEquals(152, strong.windspeed);
        assertEquals(150, strong.maxWindspeed);
        assertEquals(List.of(strong), handler.getStorms());
        assertEquals(List.of(weak), handler.syncedRemoved);
    }

    @Test
    void handOverRules(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        PMWeather.RANDOM.setSeed(5);
        WeatherHandlerServer handler = Weather.handler(level);
        // With this switch on, the surviving storm of a pair heads for the player placed at (0,
        // 3000).
        DamageConfig.mergedCellsTargetPlayer = true;
        Weather.player(level, 0, 3000);
        // weaker listed first, overlapping: it circles (15% inward), the stronger takes 1/26 and slows by 1%
        Storm weak = tornado(level, 30, 0, 40, 60);
        Storm strong = tornado(level, 0, 0, 100, 150);
        strong.velocity = new Vec3(1, 0, 0);
        // wind speeds within 20: steered, nothing handed over
        Storm a = tornado(level, 2000, 0, 100, 150);
        Storm b = tornado(level, 2080, 0, 40, 140);
        // a tiny storm2 beside a stronger-by-product storm is removed at once; the survivor aims at the player
        Storm x = tornado(level, -2000, 0, 50, 60);
        Storm y = tornado(level, -2030, 0, 8, 400);
        // ignored: visual-only, non-tornadic
        Storm visual = tornado(level, 0, -2000, 40, 60);
        visual.visualOnly = true;
        Storm squall = Weather.storm(level, StormTypes.SQUALL, 30, -2000, 40, 60);
        tornado(level, 0, -2030, 100, 150);
        // Storms move during the tick; restoring these positions makes inward measure from where
        // the storms stood when they were steered.
        Vec3 weakPos = weak.position, bPos = b.position;
        Weather.tickTo(level, 10);
        weak.position = weakPos;
        b.position = bPos;
        // 0.15 inward against 0.85 around gives 0.15 / sqrt(0.745) ≈ 0.174.
        assertEquals(0.15 / Math.sqrt(0.15 * 0.15 + 0.85 * 0.85), inward(weak, strong), 1e-6);
        // The 1% slowdown turns an x velocity of 1 into 0.99.
        assertEquals(0.99, strong.velocity.x, 1e-9);
        assertEquals(100 + 40F / 26, strong.width, 1e-4);
        assertEquals(40 - 40F / 26, weak.width, 1e-4);
        // 60 / 26 is 2 in integer division: 152 for the strong storm and 58 for the weak one.
        assertEquals(150 + 60 / 26, strong.windspeed);
        assertEquals(60 - 60 / 26, weak.windspeed);
        // Winds of 150 and 140 differ by no more than 20, so b is steered as usual but neither
        // width changes.
        assertEquals(0.8 / Math.sqrt(0.68), inward(b, a), 1e-6);
        assertEquals(100, a.width);
        assertEquals(40, b.width);
        // y is removed at once and x keeps its width of 50.
        assertEquals(List.of(y), handler.syncedRemoved);
        assertFalse(handler.getStorms().contains(y));
        assertEquals(50, x.width);
        assertTrue(x.aimedAtPlayer);
        // x now heads from (-2000, 0) toward the player at (0, 3000), the direction (2000, 3000).
        assertEquals(0.0, x.velocity.normalize().subtract(new Vec3(2000, 0, 3000).normalize()).length(), 1e-6);
        assertEquals(Vec3.ZERO, visual.velocity);
        assertEquals(Vec3.ZERO, squall.velocity);
        assertEquals(40, visual.width);
    }

    @Tag("extras")
    @Test
    void withPmwExtraTheLoserIsFoldedInAndClamped(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        // The strong storm starts 10 short of the 400 width cap and 10 short of the 450 wind cap.
        Storm strong = tornado(level, 0, 0, 390, 440);
        Storm weak = tornado(level, 0, 100, 10.2F, 100);
        weak.maxWidth = 30;
        weak.maxWindspeed = 460;
        Weather.tickTo(level, 10);
        assertEquals(List.of(strong), Weather.handler(level).getStorms());
        // 440 + 3 + 97 and 460 capped at maxwindspeed 250 + 200; maxWidth capped at 400
        assertEquals(450, strong.windspeed);
        assertEquals(450, strong.maxWindspeed);
        assertEquals(400, strong.maxWidth);
        // Width 390 plus the whole 10.2 of the loser.
        assertEquals(400.2F, strong.width, 1e-3);
    }

    @Tag("extras")
    @Test
    void withPmwExtraTheGrowingStormStaysCapped(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        Storm strong = tornado(level, 0, 0, 390, 445);
        Storm weak = tornado(level, 0, 100, 100, 300);
        weak.maxWindspeed = 700;
        Weather.tickTo(level, 10);
        // 445 + 300 / 26 and the larger maxWindspeed, both capped at maxwindspeed 250 + 200
        assertEquals(450, strong.windspeed);
        assertEquals(450, strong.maxWindspeed);
    }
}
