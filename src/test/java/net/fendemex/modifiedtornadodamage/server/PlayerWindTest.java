/*
 * Checks how storm wind pushes players on the ground and throws players out of vehicles. Storms
 * come from Weather.storm, players stand on stone, and rider() spawns a vehicle with a seated
 * player. Pushes are compared with push(), and the expected wind at each spot is noted beside the
 * setup. Riders are only checked on every 10th game tick, so the tests step time with
 * Weather.tickTo.
 */
package net.fendemex.modifiedtornadodamage.server;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.nio.file.Path;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerWindTest {
    /** The mod's push for wind w on the ground: added twice, w * 0.025 * factor * 0.65. */
    private static double push(double w) {
        // For w = 80 the factor is 0.005 + 0.015 * 0.64 = 0.0146, giving 2 * 80 * 0.025 * 0.0146 *
        // 0.65 ≈ 0.03796; from w = 125 upward the factor stays at 0.02.
        return 2 * w * 0.025 * (0.005 + 0.015 * Math.min(w / 125, 1)) * 0.65;
    }

    private static ServerPlayer rider(ServerLevel level, Entity vehicle) {
        // The player is created at the vehicle's x and z before it is seated.
        ServerPlayer p = Weather.player(level, vehicle.getX(), vehicle.getZ());
        vehicle.setPos(vehicle.position());
        level.addFreshEntity(vehicle);
        p.startRiding(vehicle);
        return p;
    }

    @Test
    void windPushesSurvivalPlayersAndThrowsMinecartRidersOut(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        // a non-tornadic storm: wind 80 at 20 blocks, no pull
        Weather.storm(level, StormTypes.SQUALL, 0, 0, 200, 100);
        ServerPlayer survival = Weather.player(level, 20, 0);
        ServerPlayer creative = Weather.player(level, 0, 20);
        creative.setGameMode(GameType.CREATIVE);
        ServerPlayer crouching = Weather.player(level, -20, 0);
        crouching.setShiftKeyDown(true);
        // a tornado of 200: wind 188 at 3 blocks from its centre
        Weather.storm(level, StormTypes.SUPERCELL, 5000, 0, 100, 200);
        ServerPlayer inCart = rider(level, new Minecart(level, 5003, 0, 0));
        double y = inCart.getY();
        Weather.tickTo(level, 10);
        // The push runs sideways to the radius: the player east of the centre moves toward +z, and
        // the crouching player west of it moves toward -z.
        assertEquals(0, new Vec3(0, 0, push(80)).subtract(survival.getDeltaMovement()).length(), 1e-7);
        assertEquals(Vec3.ZERO, creative.getDeltaMovement());
        // Crouching cuts the wind the mod uses from 80 to 56, a factor of 0.7.
        assertEquals(0, new Vec3(0, 0, -push(56)).subtract(crouching.getDeltaMovement()).length(), 1e-7);
        assertNull(inCart.getVehicle());
        // The thrown-out rider ends half a block above where it sat.
        assertEquals(y + 0.5, inCart.getY(), 1e-9);
    }

    @Test
    void pushAndDismountRules(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        // Same storm shape with wind 55: 0.8 * 55 = 44 at 20 blocks.
        Weather.storm(level, StormTypes.SQUALL, 0, 0, 200, 55);
        ServerPlayer calm = Weather.player(level, 20, 0);
        Weather.storm(level, StormTypes.SUPERCELL, 5000, 0, 100, 200);
        // roofed, so the tornado does not lift it off the ground
        level.setBlock(new BlockPos(5003, 3, 0), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer groundBoat = rider(level, new Boat(level, 5003, 0, 0));
        // A boat five blocks up at the tornado's centre has no roof and is airborne, so its rider
        // is thrown out on the 10th tick.
        ServerPlayer airBoat = rider(level, new Boat(level, 5000, 5, 3));
        // Twenty blocks from the tornado, where the wind is too weak to dismount a minecart rider.
        ServerPlayer slowCart = rider(level, new Minecart(level, 5020, 0, 0));
        Weather.tickTo(level, 9);
        // wind 44 is below 45; riders are checked on every 10th tick only
        assertEquals(Vec3.ZERO, calm.getDeltaMovement());
        assertNotNull(airBoat.getVehicle());
        level.tick();
        assertNull(airBoat.getVehicle());
        assertNotNull(groundBoat.getVehicle());
        // wind 120 at 20 blocks
        assertNotNull(slowCart.getVehicle());
        // With advPlayerGrabbing off, a player in the squall is not pushed and a cart rider three
        // blocks from the tornado stays seated.
        DamageConfig.advPlayerGrabbing = false;
        ServerPlayer windy = Weather.player(level, 0, 5);
        ServerPlayer inCart = rider(level, new Minecart(level, 4997, 0, 0));
        // Game time 20 is the next rider check.
        Weather.tickTo(level, 20);
        assertEquals(Vec3.ZERO, windy.getDeltaMovement());
        assertNotNull(inCart.getVehicle());
    }
}
