/*
 * Checks that a placed tornado deflector block turns nearby storms away from the origin, where
 * every deflector here is placed. Each test builds a world, seeds PMWeather.RANDOM, places the
 * block at BlockPos.ZERO and spawns storms that all start with velocity V. It then advances game
 * time with Weather.tickTo or level.tick and compares each velocity. A storm that is left alone
 * keeps exactly V. A deflected storm must pass assertPushedAway.
 */
package net.fendemex.modifiedtornadodamage.server;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.nio.file.Path;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.fendemex.modifiedtornadodamage.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeflectorTest {
    /**
     * Starting velocity for every storm, used as a marker: a storm the deflector ignored still has
     * exactly this value afterwards.
     */
    private static final Vec3 V = new Vec3(-2, 0, -1);

    private static Storm storm(ServerLevel level, boolean tornadic, double x, double z, float width) {
        // The tornadic flag picks SUPERCELL, otherwise SQUALL, and wind is fixed at 100, so
        // callers only vary position, width and type.
        Storm s = Weather.storm(level, tornadic ? StormTypes.SUPERCELL : StormTypes.SQUALL, x, z, width, 100);
        s.velocity = V;
        return s;
    }

    private static void place(ServerLevel level) {
        // Flag 3 is Minecraft's block update plus client notification.
        level.setBlock(BlockPos.ZERO, ModBlocks.TORNADO_DEFLECTOR_BLOCK.get().defaultBlockState(), 3);
    }

    private static void assertPushedAway(Storm s) {
        assertEquals(0, s.velocity.y);
        // Away from the origin means each horizontal velocity sign matches the position sign, for
        // example a storm at (120.5, 90.5) must end with positive x and z velocity; the message
        // supplier is only evaluated on failure.
        assertTrue(Math.signum(s.velocity.x) == Math.signum(s.position.x) && Math.signum(s.velocity.z) == Math.signum(s.position.z), s.velocity::toString);
    }

    @Test
    void placedDeflectorPushesTornadoAwayEvery20Ticks(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        PMWeather.RANDOM.setSeed(4);
        place(level);
        Storm t = storm(level, true, 120.5, 90.5, 100);
        // After tick 19 nothing has changed; the next tick reaches game time 20, the deflector's
        // 20-tick interval.
        Weather.tickTo(level, 19);
        assertEquals(V, t.velocity);
        level.tick();
        assertPushedAway(t);
    }

    @Test
    void onlyTornadoesAndCyclonesInReachOfAValidDimension(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        PMWeather.RANDOM.setSeed(4);
        place(level);
        // reach is width / 2 + deflectoreffect (200): 250 for width 100, 230 for width 60
        Storm wide = storm(level, true, -191.5, 145.5, 100);
        Storm narrow = storm(level, true, 192.5, 144.5, 60);
        // The cyclone and the squall sit at equal distance, so only the storm type decides which
        // one is pushed.
        Storm cyclone = storm(level, false, 60.5, -79.5, 100);
        cyclone.stormType = StormTypes.CYCLONE;
        Storm squall = storm(level, false, -59.5, -79.5, 100);
        Storm visual = storm(level, true, 100.5, 0.5, 100);
        visual.visualOnly = true;
        // A separate Nether level with its own deflector, which must leave its storm untouched.
        ServerLevel nether = new ServerLevel(Level.NETHER);
        place(nether);
        Storm netherStorm = storm(nether, true, 50.5, 50.5, 100);
        Weather.tickTo(level, 20);
        Weather.tickTo(nether, 20);
        assertPushedAway(wide);
        assertPushedAway(cyclone);
        for (Storm s : new Storm[] {narrow, squall, visual, netherStorm}) {
            assertEquals(V, s.velocity);
        }
    }
}
