// Stand-in for the pmwextra mod's EnhSupercell: an enhanced supercell, shaped like the host's Supercell (HOST.md "Mixin targets");
// it damages only while chunks are loaded around it.
package net.hezi.pmwextra.storms;

import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A supercell whose peak wind is 55 plus 3.5 times energy, with that extra capped at 250. It
 * forces chunks only while windspeed is at least 40, damages only when also tornadic, and drags
 * only entities near or above the surface.
 */
public class EnhSupercell extends Storm {
    public EnhSupercell(StormSpawnProperties properties) {
        super(properties.weatherHandler(), properties.level(), properties.risk());
        this.stormType = StormTypes.SUPERCELL;
        this.position = properties.position();
        float mW = Math.min((int) (energy * 3.5F), 250);
        this.maxWindspeed = (int) Math.max(mW + 55F, 55F);
    }

    @Override
    public void recalc() {
        super.recalc();
        float mW = Math.min((int) (energy * 3.5F), 250);
        this.maxWindspeed = (int) Math.max(mW + 55F, 55F);
    }

    @Override
    public void tickServer(BlockPos blockPos) {
        boolean dd = isTornadic() && (!ServerConfig.damageEvery5thTick || tickCount % 5 == 0);
        if (shouldLoadChunks()) {
            forceChunks((ServerLevel) level, blockPos);
        }
        if (dd && shouldLoadChunks()) {
            damageArea(blockPos);
        }
    }

    @Override
    public boolean shouldLoadChunks() {
        return super.shouldLoadChunks() && windspeed >= 40;
    }

    @Override
    public void pull(Entity entity, float multiplier) {
        BlockPos pos = entity.blockPosition();
        int entityY = pos.getY();
        int worldHeight = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        if (pos.getY() + 1 < worldHeight) {
            return;
        }
        drag(entity, multiplier * 1.5F, entityY < worldHeight + 64);
    }
}
