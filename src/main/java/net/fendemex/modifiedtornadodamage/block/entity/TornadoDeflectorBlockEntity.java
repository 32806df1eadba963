/*
 * Block entity that, once every 20 game ticks on the server, pushes nearby tornadic or cyclone
 * storms away from itself. tick() collects the non-visual storms from the weather handler of the
 * block's dimension. Any storm whose centre lies within half its width plus the configured
 * deflector range of the block centre has its velocity overwritten with a randomised horizontal
 * push.
 */
package net.fendemex.modifiedtornadodamage.block.entity;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.ArrayList;
import java.util.List;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TornadoDeflectorBlockEntity extends BlockEntity {

    /**
     * Copies of the block position taken at construction; tick() uses worldPosition instead.
     */
    int xPos = 0;
    int yPos = 0;
    int zPos = 0;

    public TornadoDeflectorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.TORNADO_DEFLECTOR_BLOCK_BE.get(), pos, blockState);
        this.xPos = pos.getX();
        this.yPos = pos.getY();
        this.zPos = pos.getZ();
    }

    public void tick(Level level, BlockPos blockPos, BlockState blockState)
    {

        // The level field is null until the block entity is placed in a world.
        if (this.level == null)
            return;

        // Only run our logic on the server side, once per second
        if (!level.isClientSide && level.getGameTime() % 20 == 0) {

            if (level.isClientSide())
                return;

            if (ServerConfig.validDimensions == null)
                return;

            if (!(level instanceof ServerLevel))
                return;
            if (!ServerConfig.validDimensions.contains(level.dimension()))
                return;

            WeatherHandlerServer weatherHandler = (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
            List<Storm> tornadicStorms = new ArrayList<>();
            for (Storm storm : weatherHandler.getStorms())
            {
                if (storm.visualOnly)
                    continue;
                if (storm.isTornadic() || storm.is(StormTypes.CYCLONE))
                    tornadicStorms.add(storm);
            }
            for (Storm storm : tornadicStorms)
            {
                // Uses 3D distance, height included. Example: width 40 and deflectorEffect 10
                // trigger a push within 30 blocks.
                if (storm.position.distanceTo(worldPosition.getCenter()) <= storm.width / 2.0F + DamageConfig.deflectorEffect)
                {
                    Vec3 stormPosition = storm.position;
                    Vec3 BEPosition = worldPosition.getCenter();
                    double offset = PMWeather.RANDOM.nextFloat() * 3;
                    double offset2 = PMWeather.RANDOM.nextFloat() * 3;
                    // Points from the block to the storm with the height difference removed, so
                    // the push is away from the block. Example: block at (0, 0), storm at (3, 4)
                    // gives (0.6, 0, 0.8).
                    Vec3 toward = stormPosition.subtract(new Vec3(BEPosition.x, stormPosition.y, BEPosition.z)).multiply(1, 0, 1).normalize();
                    // Lies between 1 and 6 times stormSpeedModifier.
                    double speed = (PMWeather.RANDOM.nextDouble() * 5 + 1) * DamageConfig.stormSpeedModifier;
                    // The X and Z components get separate random factors between 0 and 3, so the
                    // push direction is skewed from the straight line. The previous velocity is
                    // replaced rather than added to, and vertical speed is set to zero.
                    storm.velocity = toward.multiply(speed * offset, 0, speed * offset2);
                }
            }
        }
    }
}
