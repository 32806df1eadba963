/*
 * Shared JUnit fixture for the storm tests. Before each test it builds a fresh level from TestHost
 * in a temporary directory, fetches that level's weather handler, and resets the seeded random and
 * the static config collections. Its helpers place blocks, spawn players, boats and debris, and
 * set up storms centred on block (0, 64, 0). The three scenario methods at the end each take a
 * storm built by a subclass, so the same checks run against different storm kinds.
 */
package net.fendemex.modifiedtornadodamage.storm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.ModEntities;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.level.ChunkLoading;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Supplier;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class StormBase {
    @TempDir Path dir;
    ServerLevel level;
    WeatherHandlerServer handler;

    @BeforeEach
    void world() {
        level = TestHost.world(dir);
        // The cast throws if the entry for this dimension is another WeatherHandler kind; with no
        // entry at all the field is simply null.
        handler = (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
        // A fixed seed keeps PMWeather.RANDOM draws the same from run to run, including the block
        // the host picks near each player on every level tick.
        PMWeather.RANDOM.setSeed(42);
        // These ServerConfig and ChunkLoading collections and DamageConfig.windGusts are static,
        // so they outlive a test; clearing them here keeps one test's blacklists, strengths or
        // forced chunks from reaching the next.
        ServerConfig.blacklistedBlocks.clear();
        ServerConfig.blacklistedBlockTags.clear();
        ServerConfig.blockStrengths.clear();
        ChunkLoading.FORCED.clear();
        DamageConfig.windGusts = false;
    }

    void set(Block b, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState());
    }

    /**
     * Fills one layer at height y over an inclusive rectangle, so box(b, -3, 70, -3, 3, 3) places
     * 7 x 7 = 49 blocks.
     */
    void box(Block b, int x0, int y, int z0, int x1, int z1) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) set(b, x, y, z);
    }

    Block at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    ServerPlayer player(double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(level, "p");
        p.setPos(x, y, z);
        level.addFreshEntity(p);
        return p;
    }

    <T extends Entity> T spawn(T e, double x, double y, double z) {
        e.setPos(x, y, z);
        level.addFreshEntity(e);
        return e;
    }

    Boat boat(double x, double y, double z) {
        return spawn(new Boat(level, 0, 0, 0), x, y, z);
    }

    MovingBlock debris(double x, double y, double z) {
        return spawn(ModEntities.MOVING_BLOCK.get().create(level), x, y, z);
    }

    /**
     * Any non-zero velocity counts; the squared length avoids a square root and is 0 only for a
     * (0, 0, 0) motion, which is what a freshly spawned entity starts with.
     */
    boolean moved(Entity e) {
        return e.getDeltaMovement().lengthSqr() > 0;
    }

    <T extends Storm> T setUp(T s, int wind, float width) {
        s.position = new Vec3(0.5, 64, 0.5);
        s.windspeed = s.maxWindspeed = wind;
        s.width = s.maxWidth = width;
        s.lifetime = 100000;
        return s;
    }

    Storm tornado(int wind, float width) {
        Storm s = new Storm(handler, level, null);
        s.stormType = StormTypes.SUPERCELL;
        return setUp(s, wind, width);
    }

    /**
     * Calls doDamage the given number of times on the chunk holding (x, z); x >> 4 floors, so x =
     * -3 gives chunk -1, not 0. The last argument is always 10.
     */
    void damage(Storm s, int x, int y, int z, double wind, float percAdj, int times) {
        for (int i = 0; i < times; i++) s.doDamage(level.getChunk(x >> 4, z >> 4), new BlockPos(x, y, z), wind, percAdj, 10);
    }

    /** Stone columns 12 to 13 blocks from the storm centre (placed if asked); returns how many stand. */
    int ring(boolean place) {
        int n = 0;
        for (int x = -13; x <= 13; x++) for (int z = -13; z <= 13; z++) {
            int d = x * x + z * z;
            // Squared distance from column (0, 0) between 12² = 144 and 13² = 169 selects the
            // annulus without a square root: (12, 5) gives 169 and is in, while (13, 1) gives 170
            // and is out.
            if (d >= 144 && d <= 169) {
                if (place) set(Blocks.STONE, x, 64, z);
                // Counting after the optional placement lets ring(false) report how many stones
                // survived the last tick.
                if (at(x, 64, z) == Blocks.STONE) n++;
            }
        }
        return n;
    }

    // supercell kinds: windspeed floor from config, scan shift in place of the host scan, blockdestruction off
    void supercellRules(Supplier<Storm> make) {
        DamageConfig.minWindspeed = 200;
        DamageConfig.maxWindspeed = 400;
        // Twenty freshly built storms must each start at or above the 200 floor and stay there
        // after recalc.
        for (int i = 0; i < 20; i++) {
            Storm s = make.get();
            assertTrue(s.maxWindspeed >= 200, "natural " + s.maxWindspeed);
            s.recalc();
            assertTrue(s.maxWindspeed >= 200, "recalc " + s.maxWindspeed);
        }
        player(0.5, 64, 100.5);
        Storm s = setUp(make.get(), 300, 40);
        // n is the full ring count; each later ring(true) refills whatever the previous tick
        // removed before the next tick.
        int n = ring(true);
        s.tick();
        int left = ring(false);
        // With scan shift on, some but not all of the ring breaks in one tick; with it off all of
        // it breaks, and with blockDestruction also off none of it does.
        assertTrue(left > 0 && left < n, left + " of " + n);
        DamageConfig.damageScanShift = false;
        ring(true);
        s.tick();
        assertEquals(0, ring(false));
        DamageConfig.blockDestruction = false;
        ring(true);
        s.tick();
        assertEquals(n, ring(false));
    }

    // moving toward -x: at most maxChunksLoadedPer5Ticks + 1 new chunks per pass, a pass every 5 ticks, none behind
    void forcesChunksAhead(Storm s) {
        // With a cap of 2 the limit is 3 chunks per pass: 3 after the first five level ticks,
        // still 3 after four more, and 6 on the tenth.
        ServerConfig.maxChunksLoadedPer5Ticks = 2;
        player(0.5, 64, 150.5);
        // Velocity (-2, 0, 0) moves the storm toward -x, so every forced chunk must have a chunk x
        // below 0, the origin's column.
        setUp(s, 100, 200).velocity = new Vec3(-2, 0, 0);
        handler.addStorm(s);
        for (int i = 0; i < 5; i++) level.tick();
        // The set is read once, so the later size checks see growth only if ChunkLoading keeps
        // adding to this same set object.
        Set<ChunkPos> forced = ChunkLoading.FORCED.get(s.ID);
        assertEquals(3, forced.size());
        for (int i = 0; i < 4; i++) level.tick();
        assertEquals(3, forced.size());
        level.tick();
        assertEquals(6, forced.size());
        assertTrue(forced.stream().allMatch(c -> c.x < 0), forced::toString);
    }

    // under a 3x3 roof the open sky is 2 blocks out: with advplayergrabbing an entity there is pulled, debris is not
    void pullsExposedUnderCover(Storm s) {
        // The roof covers x 4 to 6 and z -1 to 1 at y 66, directly over the spawn point (5.5, 64,
        // 0.5).
        box(Blocks.BEDROCK, 4, 66, -1, 6, 1);
        player(0.5, 64, 100.5);
        setUp(s, 300, 40);
        Boat covered = boat(5.5, 64, 0.5);
        MovingBlock block = debris(5.5, 64, 0.5);
        s.tick();
        assertTrue(moved(covered));
        assertFalse(moved(block));
        DamageConfig.advPlayerGrabbing = false;
        // Each later check uses a new boat, because the first one already has velocity and moved
        // would stay true for it.
        Boat other = boat(5.5, 64, 0.5);
        s.tick();
        assertFalse(moved(other));
        DamageConfig.entityGrabbing = false;
        // This boat is at x -5.5 under open sky, so with entityGrabbing off even an exposed entity
        // must stay still.
        Boat open = boat(-5.5, 64, 0.5);
        s.tick();
        assertFalse(moved(open));
    }
}
