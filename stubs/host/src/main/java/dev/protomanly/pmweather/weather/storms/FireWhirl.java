// Stand-in for the pmweather mod's FireWhirl: a small short-lived whirl that damages and pulls like a tornado (shapes per HOST.md).
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.weather.Storm;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

public class FireWhirl extends Storm {
    public FireWhirl(StormSpawnProperties properties) {
        super(properties.weatherHandler(), properties.level(), properties.risk());
        this.stormType = StormTypes.FIRE_WHIRL;
        this.position = properties.position();
        this.maxWindspeed = 40 + (int) (energy / 2F);
        this.maxWidth = 4F + energy / 10F;
        this.lifetime = 1200;
    }

    @Override
    public void tickServer(BlockPos blockPos) {
        boolean dd = windspeed >= 40;
        if (dd) {
            damageArea(blockPos);
        }
    }

    @Override
    public void pull(Entity entity, float multiplier) {
        BlockPos pos = entity.blockPosition();
        int entityY = pos.getY();
        int worldHeight = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        if (pos.getY() + 1 < worldHeight) {
            return;
        }
        drag(entity, multiplier * 0.5F, entityY < worldHeight + 16);
    }
}
