// Stand-in for the pmweather mod's game-bus handlers: a weather handler per loaded server level, storm ticking, wind damage,
// power flashes of damaged lamps and wind pushing entities. Shapes per HOST.md "Mixin targets".
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.WindEngine;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class GameBusEvents {
    public static final Map<ResourceKey<Level>, WeatherHandler> MANAGERS = new HashMap<>();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            MANAGERS.put(serverLevel.dimension(), new WeatherHandlerServer(serverLevel));
        }
    }

    /** Ticks the level's storms, then lets the wind break one surface block near each player when it beats its strength. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        WeatherHandler handler = MANAGERS.get(level.dimension());
        if (level.isClientSide() || handler == null) {
            return;
        }
        handler.tick();
        for (Player player : level.players()) {
            int x = player.blockPosition().getX() + PMWeather.RANDOM.nextInt(33) - 16;
            int z = player.blockPosition().getZ() + PMWeather.RANDOM.nextInt(33) - 16;
            BlockPos check = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
            float wind = (float) WindEngine.getWind(check.above().getCenter(), level, false, false, true).length();
            BlockState state = level.getBlockState(check);
            float strength = Storm.getBlockStrength(state.getBlock(), level, check);
            if (state.is(BlockTags.LEAVES)) {
                strength /= 2F;
            }
            // the wind must beat the strength by more than the threshold
            if (0 < Mth.floor(wind - strength) && !state.isAir() && !Util.isBlacklisted(state.getBlock(), (ServerLevel) level, check)
                    && !NeoForge.EVENT_BUS.post(new BlockDamageEvent(level, check, state)).isCanceled()) {
                level.removeBlock(check, false);
            }
        }
    }

    /** A damaged redstone lamp sends a power flash. */
    @SubscribeEvent
    public static void onBlockDamaged(BlockDamageEvent event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        if (state.is(Blocks.REDSTONE_LAMP) && MANAGERS.get(level.dimension()) instanceof WeatherHandlerServer handler) {
            handler.syncPowerFlashNew(pos.getCenter(), 60F + level.random.nextFloat() * 1500F);
        }
    }

    /** Entities (players only when airborne and not creative) in wind above 20 at feet or head are pushed by the wind at their middle. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        Level level = entity.level();
        if (level.isClientSide() || entity instanceof Player player && (player.isCreative() || player.onGround())) {
            return;
        }
        Vec3 feet = WindEngine.getWind(entity.position(), level, false, false, true);
        Vec3 head = WindEngine.getWind(entity.position().add(0, 1.5, 0), level, false, false, true);
        if (Math.max(feet.length(), head.length()) > 20) {
            Vec3 wind = WindEngine.getWind(entity.position().add(0, 0.75, 0), level, false, false, true);
            entity.setDeltaMovement(entity.getDeltaMovement().add(wind.scale(0.0005)));
        }
    }
}
