// Stand-in for the pmweather mod's Storm: a plain storm that moves by its velocity, grows toward its maximum windspeed/width, dies,
// pulls entities and damages blocks. Literal and local shapes follow HOST.md "Mixin targets" (the add-on's mixins apply here).
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.data.ReinforcementManager;
import dev.protomanly.pmweather.event.BlockDamageEvent;
import dev.protomanly.pmweather.level.ChunkLoading;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.storms.StormType;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Storm {
    public WeatherHandler weatherHandler;
    public Level level;
    public StormType stormType = StormTypes.SQUALL;
    public long ID;
    public Vec3 position = Vec3.ZERO;
    public Vec3 velocity = Vec3.ZERO;
    public float width;
    public float maxWidth;
    public int windspeed;
    public int maxWindspeed;
    public float energy;
    public int tickCount;
    public int lifetime;
    public boolean dead;
    public boolean isDying;
    public boolean visualOnly;
    public boolean aimedAtPlayer;
    /** Per-mille of the maximum windspeed / width gained (or lost while dying) every 20 ticks. */
    public int windGrowth;
    public int widthGrowth;

    public Storm(WeatherHandler weatherHandler, Level level, @Nullable Float risk) {
        this.weatherHandler = weatherHandler;
        this.level = level;
        this.ID = PMWeather.RANDOM.nextLong();
        this.energy = PMWeather.RANDOM.nextFloat() * 100F * (risk == null ? 1F : risk * 2F);
        this.maxWindspeed = (int) (energy * 3F);
        this.maxWidth = 20F + energy;
        this.lifetime = 6000 + PMWeather.RANDOM.nextInt(6000);
        this.windGrowth = 80;
        this.widthGrowth = 30;
    }

    public void recalc() {
        this.windGrowth = 80;
        this.widthGrowth = 30;
    }

    public boolean is(StormType type) {
        return stormType == type;
    }

    public boolean isTornadic() {
        return stormType.tornadic() && windspeed > 0;
    }

    public void tick() {
        tickCount++;
        position = position.add(velocity);
        if (tickCount % 20 == 0) {
            int dw = Math.max(1, maxWindspeed * windGrowth / 1000);
            float dr = Math.max(1F, maxWidth * widthGrowth / 1000F);
            if (isDying) {
                windspeed = Math.max(0, windspeed - dw);
                width = Math.max(0F, width - dr);
                dead = windspeed <= 0;
            } else {
                windspeed = Math.min(maxWindspeed, windspeed + dw);
                width = Math.min(maxWidth, width + dr);
                isDying = tickCount >= lifetime;
            }
        }
        if (!level.isClientSide() && !dead) {
            if (isTornadic()) {
                double r = Math.max(width / 2F, 4F);
                AABB box = new AABB(position.x - r, position.y - 16, position.z - r, position.x + r, position.y + 64, position.z + r);
                for (Entity entity : level.getEntities(null, box)) {
                    pull(entity, 1F);
                }
            }
            tickServer(BlockPos.containing(position));
        }
    }

    public void tickServer(BlockPos blockPos) {
        if (shouldLoadChunks()) {
            forceChunks((ServerLevel) level, blockPos);
        }
    }

    /** Horizontal wind of this storm at pos: full windspeed at the centre, falling off to 0 at width/2. */
    public double getTornadicWind(Vec3 pos) {
        double d = Math.sqrt(Math.pow(pos.x - position.x, 2) + Math.pow(pos.z - position.z, 2));
        return windspeed * Math.max(0.0, 1.0 - d / Math.max(width / 2F, 1F));
    }

    /** Wind vector at pos: circling the centre anticlockwise with the strength of getTornadicWind. */
    public Vec3 getWind(Vec3 pos) {
        Vec3 around = new Vec3(position.z - pos.z, 0, pos.x - position.x).normalize();
        return around.scale(getTornadicWind(pos));
    }

    /** Draws an entity standing in the open toward the centre and up, to 32 blocks over worldHeight. */
    public void pull(Entity entity, float multiplier) {
        BlockPos pos = entity.blockPosition();
        int entityY = pos.getY();
        int worldHeight = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        if (pos.getY() + 1 < worldHeight) {
            return;
        }
        drag(entity, multiplier, entityY < worldHeight + 32);
    }

    protected void drag(Entity entity, float multiplier, boolean lift) {
        double f = getTornadicWind(entity.position()) / 2000.0 * multiplier;
        Vec3 in = position.subtract(entity.position()).multiply(1, 0, 1).normalize().scale(f);
        entity.setDeltaMovement(entity.getDeltaMovement().add(in.x, lift ? f : 0.0, in.z));
    }

    public void aimAtPlayer() {
        Player player = level.getNearestPlayer(position.x, position.y, position.z, 4096, false);
        if (player != null) {
            double speed = Math.max(velocity.horizontalDistance(), 0.05);
            velocity = player.position().subtract(position).multiply(1, 0, 1).normalize().scale(speed);
            aimedAtPlayer = true;
        }
    }

    public boolean shouldLoadChunks() {
        return !dead && isTornadic();
    }

    public boolean shouldLoadChunk(ChunkPos chunkPos) {
        double dx = chunkPos.x * 16 + 8 - position.x;
        double dz = chunkPos.z * 16 + 8 - position.z;
        double r = width / 2F + 32F;
        return dx * dx + dz * dz <= r * r;
    }

    /** Forces the chunks of the windfield around blockPos (recorded by ChunkLoading). */
    public void forceChunks(ServerLevel serverLevel, BlockPos blockPos) {
        int r = ((int) width / 2 >> 4) + 1;
        ChunkPos c = new ChunkPos(blockPos);
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                ChunkPos pos = new ChunkPos(c.x + x, c.z + z);
                if (shouldLoadChunk(pos)) {
                    ChunkLoading.force(this, pos, true);
                }
            }
        }
    }

    /** Calls doDamage for every surface column within the windfield (at most maxBlocksDamagedPerTick). */
    protected void damageArea(BlockPos blockPos) {
        int windfieldWidth = Math.max((int) width, 40);
        int r = windfieldWidth / 2;
        float percAdj = ServerConfig.damageEvery5thTick ? 5F : 1F;
        int budget = ServerConfig.maxBlocksDamagedPerTick;
        for (int x = -r; x <= r && budget > 0; x++) {
            for (int z = -r; z <= r && budget > 0; z++) {
                int bx = blockPos.getX() + x;
                int bz = blockPos.getZ() + z;
                if (x * x + z * z > r * r || !level.hasChunk(bx >> 4, bz >> 4)) {
                    continue;
                }
                BlockPos top = new BlockPos(bx, level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz) - 1, bz);
                double wind = getTornadicWind(top.getCenter());
                if (wind >= 40) {
                    budget--;
                    doDamage(level.getChunk(bx >> 4, bz >> 4), top, wind, percAdj, windfieldWidth);
                }
            }
        }
    }

    /** Scours grass past 140/170/200 wind, else removes the block when the wind reaches its strength. */
    public void doDamage(LevelChunk chunk, BlockPos blockPos, double windEffect, float percAdj, int windfieldWidth) {
        ReinforcementManager reinforcementManager = ReinforcementManager.get(level);
        BlockState state = chunk.getBlockState(blockPos);
        Block block = state.getBlock();
        List<Block> scouring = List.of(ModBlocks.SCOURED_GRASS.get(), ModBlocks.MEDIUM_SCOURING.get(), ModBlocks.HEAVY_SCOURING.get());
        if (state.isAir() || block.defaultDestroyTime() < 0F) {
            return;
        }
        if (state.is(Blocks.GRASS_BLOCK) || scouring.contains(block)) {
            int stage = windEffect >= 200 ? 2 : windEffect >= 170 ? 1 : windEffect >= 140 ? 0 : -1;
            if (stage > scouring.indexOf(block)) {
                level.setBlockAndUpdate(blockPos, scouring.get(stage).defaultBlockState());
            }
            return;
        }
        float strength = ServerConfig.blockStrengths.containsKey(block) ? ServerConfig.blockStrengths.get(block) : getBlockStrength(block, level, blockPos);
        if (windEffect >= strength && state.getFluidState().isEmpty() && !Util.isBlacklisted(block, (ServerLevel) level, blockPos)
                && !NeoForge.EVENT_BUS.post(new BlockDamageEvent(level, blockPos, state)).isCanceled()) {
            if (state.is(BlockTags.LEAVES)) {
                reinforcementManager.setLeafData(blockPos, block);
            }
            level.removeBlock(blockPos, false);
        }
    }

    /** 60 per unit of destroy time, 1.3 times that when reinforced. */
    public static float getBlockStrength(Block block, Level level, @Nullable BlockPos pos) {
        float strength = Math.max(block.defaultDestroyTime(), 0F) * 60F;
        if (level != null && pos != null && ReinforcementManager.get(level).isReinforced(pos)) {
            strength *= 1.3F;
        }
        return strength;
    }
}
