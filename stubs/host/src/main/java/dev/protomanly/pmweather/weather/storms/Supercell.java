// Stand-in for the pmweather mod's Supercell: a tornadic storm whose natural windspeed comes from its energy (shapes per HOST.md).
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.weather.Storm;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

public class Supercell extends Storm {
    /** Tick of the last chunk-gathering break (set by chunk gathering that hits its cap). */
    private int lastGatherBreak;

    public Supercell(StormSpawnProperties properties) {
        super(properties.weatherHandler(), properties.level(), properties.risk());
        this.stormType = StormTypes.SUPERCELL;
        this.position = properties.position();
        float mW = Math.min((int) (energy * 3F), 250);
        this.maxWindspeed = (int) Math.max(mW + 55F, 55F);
    }

    @Override
    public void recalc() {
        super.recalc();
        float mW = Math.min((int) (energy * 3F), 250);
        this.maxWindspeed = (int) Math.max(mW + 55F, 55F);
    }

    @Override
    public void tickServer(BlockPos blockPos) {
        super.tickServer(blockPos);
        boolean dd = isTornadic() && (!ServerConfig.damageEvery5thTick || tickCount % 5 == 0);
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
