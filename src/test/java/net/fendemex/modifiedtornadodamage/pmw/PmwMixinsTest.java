/*
 * Checks behaviour the mod changes inside PMWeather: weather command size limits, raised server
 * config defaults, the radar redraw rate, wind block damage gated by blockDestruction, doors and
 * trapdoors opened by wind, power flashes on damaged blocks, and entity pushing. The tests drive
 * PMWeather by posting level ticks, entity ticks and block damage events on the NeoForge bus.
 * windyWorld puts a player and a wide storm at the origin, and fill and count both cover the 33 by
 * 33 columns from -16 to 16.
 */
package net.fendemex.modifiedtornadodamage.pmw;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.command.WeatherCommands;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.event.BlockDamageEvent;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.render.RadarRenderer;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.WindEngine;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PmwMixinsTest {
    @Test
    void commandLimitsRaised(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        WeatherCommands commands = new WeatherCommands();
        // A width of 2000 is accepted, kept on the storm, and the storm is added to the
        // dimension's manager.
        Storm big = commands.tornado(level, Vec3.ZERO, 500, 2000);
        assertNotNull(big);
        assertTrue(GameBusEvents.MANAGERS.get(level.dimension()).getStorms().contains(big));
        assertEquals(2000F, big.width);
        assertNotNull(commands.tornado(level, Vec3.ZERO, 100, 0));
        // Too large a value in either number, or a negative width, makes the command return null;
        // a width of 0 is accepted.
        assertNull(commands.tornado(level, Vec3.ZERO, 1000000000, 100));
        assertNull(commands.tornado(level, Vec3.ZERO, 100, 1000000));
        assertNull(commands.tornado(level, Vec3.ZERO, 100, -1));
        // Cyclones accept a width of 20000 and of 0, and reject values that are too large in
        // either number.
        assertNotNull(commands.cyclone(level, Vec3.ZERO, 300, 20000));
        assertNotNull(commands.cyclone(level, Vec3.ZERO, 300, 0));
        assertNull(commands.cyclone(level, Vec3.ZERO, 100000000, 100));
        assertNull(commands.cyclone(level, Vec3.ZERO, 100, 1000000));
    }

    @Test
    void serverConfigDefaultsRaised(@TempDir Path dir) {
        TestHost.world(dir);
        // These are the values after world start, with the mod's raised defaults applied.
        assertEquals(2000.0, ServerConfig.cloudLayerHeight);
        assertEquals(1000.0, ServerConfig.maxStormSize);
        assertEquals(1000000, ServerConfig.maxBlocksDamagedPerTick);
        assertEquals(0.01, ServerConfig.stormRisk);
    }

    @Test
    void radarRedrawsEvery5Frames() {
        RadarRenderer radar = new RadarRenderer();
        for (int i = 0; i < 60; i++) {
            radar.render();
        }
        // 60 renders at one redraw every 5 frames gives 12.
        assertEquals(12, radar.redraws);
    }

    @Test
    void windDamageStopsWithBlockDestructionOff(@TempDir Path dir) {
        ServerLevel level = windyWorld(dir, 100);
        // One dirt layer at y 64: 33 × 33 = 1089 blocks.
        fill(level, (x, z) -> Blocks.DIRT, 64, 64);
        tick(level, 10);
        int left = count(level, s -> s.is(Blocks.DIRT));
        // With the seed fixed in windyWorld, 10 ticks remove between 1 and 10 blocks, so left
        // falls between 1079 and 1088.
        assertTrue(left < 33 * 33 && left > 33 * 33 - 11, "removed " + (33 * 33 - left));
        DamageConfig.blockDestruction = false;
        tick(level, 10);
        // With destruction off, further ticks remove nothing.
        assertEquals(left, count(level, s -> s.is(Blocks.DIRT)));
    }

    @Test
    void windOpensExposedDoors(@TempDir Path dir) {
        ServerLevel level = windyWorld(dir, 150);
        // Destruction is off so the doors are only opened, never broken.
        DamageConfig.blockDestruction = false;
        // ten-high stacks in every other column, so each is exposed at every height
        fill(level, (x, z) -> (x + z & 1) != 0 ? null : (x & 1) == 0 ? Blocks.OAK_DOOR : Blocks.OAK_TRAPDOOR, 55, 64);
        Storm storm = GameBusEvents.MANAGERS.get(level.dimension()).getStorms().get(0);
        DamageConfig.doorOpening = false;
        tick(level, 40);
        // With doorOpening off, nothing opens even at a windspeed of 150.
        assertEquals(0, count(level, OPEN));
        DamageConfig.doorOpening = true;
        storm.windspeed = storm.maxWindspeed = 95;
        tick(level, 40);
        // 95 is too weak to open anything.
        assertEquals(0, count(level, OPEN));

        storm.windspeed = storm.maxWindspeed = 150;
        tick(level, 40);
        int doors = count(level, s -> s.is(Blocks.OAK_DOOR) && s.getValue(DoorBlock.OPEN));
        assertTrue(doors > 0);
        // At 150 only doors open: every open block counted is a door.
        assertEquals(doors, count(level, OPEN));
        // Exactly one recorded sound per opened door, each made at an open door's position.
        assertEquals(doors, level.sounds.size());
        for (Level.PlayedSound sound : level.sounds) {
            assertTrue(sound.sound() == SoundEvents.WOODEN_DOOR_CLOSE || sound.sound() == SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR);
            assertTrue(level.getBlockState(BlockPos.containing(sound.x(), sound.y(), sound.z())).getValue(DoorBlock.OPEN));
        }

        // Sounds cleared so only the sounds of the next round are counted.
        level.sounds.clear();
        storm.windspeed = storm.maxWindspeed = 200;
        tick(level, 40);
        int trapdoors = count(level, s -> s.is(Blocks.OAK_TRAPDOOR) && s.getValue(DoorBlock.OPEN));
        assertTrue(trapdoors > 0);
        // At 200 trapdoors open as well, each with the iron door attack sound; DoorBlock.OPEN is
        // the shared open property, so it reads trapdoor states too.
        assertEquals(trapdoors, level.sounds.stream().filter(s -> s.sound() == SoundEvents.ZOMBIE_ATTACK_IRON_DOOR).count());
    }

    @Test
    void powerFlashesLimitedAndOnlyWhenPowered(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        WeatherHandlerServer handler = (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
        // Only these two blocks may flash.
        DamageConfig.powerFlashBlocks = List.of(Blocks.REDSTONE_LAMP, Blocks.PISTON);
        BlockState lit = Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, true);
        BlockState extended = Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.EXTENDED, true);
        BlockPos pos = new BlockPos(3, 70, -2);
        tick(level, 2);
        damage(level, pos, lit);
        damage(level, pos.above(), extended);
        damage(level, pos, extended);
        // Lit lamp and extended piston flash at their two positions; the third event at the first
        // position adds no flash.
        assertEquals(2, handler.powerFlashes.size());
        assertEquals(pos.getCenter(), handler.powerFlashes.get(0).position());
        assertEquals(pos.above().getCenter(), handler.powerFlashes.get(1).position());
        for (WeatherHandlerServer.PowerFlash flash : handler.powerFlashes) {
            // Each flash's voltage lies between 60 and 1560.
            assertTrue(flash.voltage() >= 60 && flash.voltage() <= 1560);
        }
        // unlit lamps and retracted pistons: PMWeather's own handler (which flashes any lamp) is cancelled
        tick(level, 2);
        // Cleared so only flashes from the events below are counted.
        handler.powerFlashes.clear();
        damage(level, pos, Blocks.REDSTONE_LAMP.defaultBlockState());
        damage(level, pos, Blocks.PISTON.defaultBlockState());
        assertEquals(0, handler.powerFlashes.size());
    }

    @Test
    void windPushesEntitiesUnlessGrabbingOff(@TempDir Path dir) {
        ServerLevel level = windyWorld(dir, 100);
        // A boat placed just off the storm centre, so it feels the storm's wind.
        Boat boat = new Boat(level, 0.5, 70, 3.5);
        level.addFreshEntity(boat);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(boat));
        // Wind sampled 0.75 above the boat's position, the same point the push is checked against.
        Vec3 wind = WindEngine.getWind(boat.position().add(0, 0.75, 0), level, false, false, true);
        assertTrue(wind.length() > 90);
        // One entity tick sets the velocity to the wind scaled by 0.0005: a wind of length 100
        // gives a speed of 0.05.
        assertEquals(wind.scale(0.0005), boat.getDeltaMovement());
        DamageConfig.entityGrabbing = false;
        boat.setDeltaMovement(Vec3.ZERO);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(boat));
        // With entityGrabbing off, the tick leaves the velocity at zero.
        assertEquals(Vec3.ZERO, boat.getDeltaMovement());
    }

    /**
     * Air is excluded because it has no open property and getValue would throw on it.
     */
    private static final Predicate<BlockState> OPEN = s -> !s.isAir() && s.getValue(DoorBlock.OPEN);

    /** A world with a survival player at the origin inside a wide non-tornadic storm of the given windspeed. */
    private static ServerLevel windyWorld(Path dir, int windspeed) {
        ServerLevel level = TestHost.world(dir);
        // A fixed seed makes PMWeather's random choices, and so the damage counts, repeat from run
        // to run.
        PMWeather.RANDOM.setSeed(8);
        ServerPlayer player = new ServerPlayer(level, "p");
        player.setPos(0.5, 66, 0.5);
        level.addFreshEntity(player);
        Storm storm = new Storm(null, level, null);
        // The storm centre sits slightly off the block centre, near the player.
        storm.position = new Vec3(0.3, 64, 0.3);
        storm.windspeed = storm.maxWindspeed = windspeed;
        storm.width = storm.maxWidth = 1000;
        GameBusEvents.MANAGERS.get(level.dimension()).addStorm(storm);
        return level;
    }

    /**
     * A null block leaves the column empty; flag 3 sends a block update and tells clients of the
     * change.
     */
    private static void fill(ServerLevel level, BiFunction<Integer, Integer, Block> block, int y0, int y1) {
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                Block b = block.apply(x, z);
                for (int y = y0; y <= y1 && b != null; y++) {
                    level.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3);
                }
            }
        }
    }

    /**
     * Only y 55 to 64 is counted, the span both fills use.
     */
    private static int count(ServerLevel level, Predicate<BlockState> test) {
        int n = 0;
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                for (int y = 55; y <= 64; y++) {
                    n += test.test(level.getBlockState(new BlockPos(x, y, z))) ? 1 : 0;
                }
            }
        }
        return n;
    }

    private static void tick(ServerLevel level, int n) {
        for (int i = 0; i < n; i++) {
            // Each post stands for one server tick after the level tick.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    /** Posts the event PMWeather posts before wind breaks a block. */
    private static void damage(ServerLevel level, BlockPos pos, BlockState state) {
        NeoForge.EVENT_BUS.post(new BlockDamageEvent(level, pos, state));
    }
}
