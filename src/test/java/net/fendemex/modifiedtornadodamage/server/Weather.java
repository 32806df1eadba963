/*
 * Helpers shared by the server tests to build storms and players and to advance time. handler
 * fetches the dimension's WeatherHandlerServer from GameBusEvents.MANAGERS. storm places a Storm
 * at y 0.5 with its width and windspeed equal to their maxima and registers it with that handler.
 * tickTo sets the clock one short, so a single tick lands on the requested game time and runs the
 * actions timed for it.
 */
package net.fendemex.modifiedtornadodamage.server;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

final class Weather {
    static WeatherHandlerServer handler(ServerLevel level) {
        // The cast expects the manager for the dimension to be a server handler.
        return (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
    }

    static Storm storm(ServerLevel level, StormType type, double x, double z, float width, int wind) {
        Storm s = new Storm(handler(level), level, null);
        s.stormType = type;
        s.position = new Vec3(x, 0.5, z);
        // Width and wind start at their maxima.
        s.width = s.maxWidth = width;
        s.windspeed = s.maxWindspeed = wind;
        handler(level).addStorm(s);
        return s;
    }

    /** A survival player standing on a stone block at (x, 0, z). */
    static ServerPlayer player(ServerLevel level, double x, double z) {
        // The stone under the feet keeps the player on the ground, so the ground rules apply in
        // the wind tests.
        level.setBlock(BlockPos.containing(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer p = new ServerPlayer(level, "p");
        p.setPos(x, 0, z);
        level.addFreshEntity(p);
        return p;
    }

    static void tickTo(ServerLevel level, long gameTime) {
        // For example, tickTo(level, 10) sets time 9, and the tick then advances it to 10, running
        // every 10-tick action.
        level.setGameTime(gameTime - 1);
        level.tick();
    }
}
