/*
 * Reworks EnhSupercell storms through DamageConfig settings. The wind speed bounds drawn in the
 * constructor and in recalc come from config. shouldLoadChunks follows the nearest player's
 * horizontal distance. forceChunks loads chunks in a circle shifted ahead of the storm's travel,
 * with a cap on how many it loads per call. When damageScanShift is on, tickServer is cut short
 * after its second shouldLoadChunks call and replaced by random radial sampling of surface blocks
 * that are fed to doDamage. Every injection handler sets require = 0, so a target that does not
 * match is skipped.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.level.ChunkLoading;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.hezi.pmwextra.storms.EnhSupercell;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnhSupercell.class)
public class EnhSupercellMixin extends Storm {
    private boolean pmwExtraLoaded = ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded;
    /**
     * Tick count when the forceChunks loading loop last hit its cap; forceChunks does nothing
     * until five ticks have passed since this value, which stays 0 until the cap is first hit.
     */
    private int lastGatherBreak;
    /**
     * Position stored at the last direction refresh in forceChunks; because it starts at
     * Vec3.ZERO, the first direction points from the world origin to the storm.
     */
    private Vec3 lastPosition2 = Vec3.ZERO;

    public EnhSupercellMixin(WeatherHandler weatherHandler, Level level, @Nullable Float risk) {
        super(weatherHandler, level, risk);
    }
    Entity entity;
    private static final int failSilent = 0;

    /**
     * Acts only when advPlayerGrabbing is set and the entity is not a MovingBlock. If worldHeight
     * (pull's second int local) is at most Y + 1, or canWindAffectPlayer holds half a block up,
     * pull sees Y + 300: Y 70 with worldHeight 71 gives 370 without calling the wind check. Every
     * other path returns the real Y.
     */
    @Redirect(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At(value = "INVOKE", target = "net/minecraft/core/BlockPos.getY ()I", ordinal = 1),
            require = 0)
    private int pullHeight(BlockPos pos, @Local(ordinal = 1) int worldHeight, @Local(argsOnly = true) Entity pulledEntity) {
        if (DamageConfig.advPlayerGrabbing && !(pulledEntity instanceof MovingBlock)) {
            if (worldHeight <= pos.getY() + 1 || DamageUtil.canWindAffectPlayer(new Vec3(pos.getX(), pos.getY() + 0.5, pos.getZ()), this.level)) {
                return pos.getY() + 300;
            } else {
                return pos.getY();
            }
        }
        return pos.getY();
    }

    /**
     * The first int 250 in the constructor becomes DamageConfig.maxWindspeed truncated to int, so
     * 312.9 gives 312; recalc gets the same treatment below.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 250, ordinal = 0), require = 0)
    private int maxWindspeed1(int maxWindspeed) {
        return (int) DamageConfig.maxWindspeed;
    }
    @ModifyConstant(method = "recalc", constant = @Constant(intValue = 250, ordinal = 0), require = 0)
    private int maxWindspeed2(int maxWindspeed) {
        return (int) DamageConfig.maxWindspeed;
    }
    /**
     * Uses the local mW. If minWindspeed exceeds both mW + 55 and maxWindspeed, the result is
     * minWindspeed - mW + 1, so mW 100, min 200, max 150 gives 101. If it exceeds only mW + 55, a
     * bonus is added: nextFloat cubed times (maxWindspeed - 250), clamped to 1..1000. With max 300
     * that bonus falls between 1 and 50, with a median near 6. Otherwise the result is 56 plus the
     * bonus, and any max of 250 or below makes the bonus exactly 1, giving 57.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(floatValue = 55, ordinal = 0), require = 0)
    private float maxWindspeed3(float maxWindspeed, @Local(name = "mW") float mW) {
        if (DamageConfig.minWindspeed > mW + 55 && DamageConfig.minWindspeed > DamageConfig.maxWindspeed) {
            // if the minimum windspeed is larger than the max *and* the current windspeed
            return (float) DamageConfig.minWindspeed - mW + 1;
        } else if (DamageConfig.minWindspeed > mW + 55) {
            return (float) (DamageConfig.minWindspeed - mW + 1 + Math.clamp(
                    (Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250)),
                    1, 1000)); // and clamp it betw 1 and 1000
        } else {
            return (float) (56 + Math.clamp(
                    (Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250)),
                    1, 1000));
        }
    }
    /**
     * Same three-way choice for the first float 55 in recalc, and each call draws a fresh random
     * bonus.
     */
    @ModifyConstant(method = "recalc", constant = @Constant(floatValue = 55, ordinal = 0), require = 0)
    private float maxWindspeed4(float maxWindspeed, @Local(name = "mW") float mW) {
        if (DamageConfig.minWindspeed > mW + 55 && DamageConfig.minWindspeed > DamageConfig.maxWindspeed) {
            return (float) DamageConfig.minWindspeed - mW + 1;
        } else if (DamageConfig.minWindspeed > mW + 55) {
            return (float) (DamageConfig.minWindspeed - mW + 1 + Math.clamp(
                    (Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250)),
                    1, 1000));
        } else {
            return (float) (56 + Math.clamp(
                    (Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250)),
                    1, 1000));
        }
    }
    /**
     * Applies to the constructor taking StormSpawnProperties. A configured minimum above the
     * maximum becomes maxWindspeed - 1, so min 300 with max 250 gives 249; equal values pass
     * through unchanged.
     */
    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/storms/StormSpawnProperties;)V", constant = @Constant(floatValue = 55, ordinal = 1),
            require = 0)
    private float minWindspeed3(float minWindspeed) {
        if (DamageConfig.minWindspeed > DamageConfig.maxWindspeed) {
            return (float) DamageConfig.maxWindspeed - 1; // keep the minimum below the maximum
        }
        return (float) DamageConfig.minWindspeed;
    }
    /**
     * Same rule for the second float 55 in recalc.
     */
    @ModifyConstant(method = "recalc", constant = @Constant(floatValue = 55, ordinal = 1), require = 0)
    private float minWindspeed4(float minWindspeed) {
        if (DamageConfig.minWindspeed > DamageConfig.maxWindspeed) {
            return (float) DamageConfig.maxWindspeed - 1;
        }
        return (float) DamageConfig.minWindspeed;
    }
    /**
     * With blockDestruction off, the boolean being stored in tickServer is replaced by false;
     * otherwise it passes through.
     */
    @ModifyVariable(method = "tickServer (Lnet/minecraft/core/BlockPos;)V", at = @At("STORE"),
            require = 0)  // fail silently if the target doesn't match
    private boolean cancelDamage(boolean cancelDamage) {
        if (!DamageConfig.blockDestruction) {
            return false;
        }
        return cancelDamage;
    }


    /**
     * Changes the result only on a server level, and forceChunks below calls shouldLoadChunks, so
     * this also gates chunk forcing there.
     */
    @Inject(method = "shouldLoadChunks ()Z", at = @At("RETURN"), cancellable = true, require = 0)
    private void chunks(CallbackInfoReturnable<Boolean> cir) {
        // we can assume this is only on the server, but better to be safe than sorry
        if (!this.level.isClientSide()) {
            // Only the nearest player counts. The search is in 3D and reaches 500 blocks past the
            // horizontal limit, so a player inside that limit is still found when well above or
            // below the storm.
            @Nullable Player player = this.level.getNearestPlayer(position.x, position.y, position.z,
                    DamageConfig.chunkDistance + 500 + this.width/2, null);

            if(player != null) {
                double distanceX = Math.abs(this.position.x - player.position().x);
                double distanceZ = Math.abs(this.position.z - player.position().z);

                // With chunkDistance 256 and width 100, the search radius is 806 and the limit is
                // 306, so a player 300 blocks away horizontally gives true and one 400 away gives
                // false.
                if (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceZ, 2)) <= DamageConfig.chunkDistance + this.width / 2)
                    // horizontal distance, with the storm's radius added to the allowed distance
                    cir.setReturnValue(true);
                else
                    cir.setReturnValue(false);
            } else {
                // no player found
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Runs right after tickServer's second shouldLoadChunks call; when damageScanShift is on, it
     * runs its own damage pass and then cancels, so nothing after that point in tickServer runs.
     */
    @Inject(method = "tickServer", at = @At(value = "INVOKE",
            target = "Lnet/hezi/pmwextra/storms/EnhSupercell;shouldLoadChunks()Z", shift = At.Shift.AFTER, ordinal = 1), cancellable = true,
            require = 0)
    private void scanShift(BlockPos blockPos, CallbackInfo ci, @Local(name = "dd")  boolean dd) { // "dd" is the name used by the target method
        // inject after the chunk loading check and, if enabled, replace the original damage scan
        if (DamageConfig.damageScanShift) {
            // Width is floored at 40, so even a narrow storm samples a 20-block radius.
            int windfieldWidth = Math.max((int) this.width, 40);

            // Width 100 with windspeed 150 gives 100 * 50 + 450 + 300 = 5750 samples, unless
            // maxBlocksDamagedPerTick is lower.
            int numBlocks = Math.min(windfieldWidth *
                    Math.max((windfieldWidth) / 2, 20) +
                    (windspeed * 3) + 300, ServerConfig.maxBlocksDamagedPerTick);
            Map<Vec3i, Boolean> checkedMap = new HashMap<>();
            Map<ChunkPos, LevelChunk> chunkMap = new HashMap<>();
            int damaged = 0;
            // Uses the raw width, not the floored one: width 100 gives 600 / 3 = 200, and the loop
            // stops at whichever limit it reaches first.
            int damageMax = (500 + (int) this.width) / 3;
            for (int i = 0; i < numBlocks && damaged < damageMax; i++) {
                double ang = PMWeather.RANDOM.nextDouble() * Math.PI * 2d;

                double r = PMWeather.RANDOM.nextDouble();

                // radial distance of the sample, shaped by r
                double along = windfieldWidth / 2d;
                // The two curves meet near 0.265 of the radius at r = 0.503. The cubic starts near
                // 0.017 at r = 0 and stays between 0.23 and 0.265 for r from 0.2 to 0.503, so
                // about 30% of samples land near a quarter of the radius. The square rises to
                // about 0.99 as r approaches 1.
                if (r > 0.503) {
                    along *= 2.5 * Mth.square((r - 0.46f)) + 0.26f;
                } else {
                    along *= 5 * Math.pow((r - 0.36f), 3) + 0.25f;
                }
                int x = Mth.floor(Math.sin(ang) * along);
                int z = Mth.floor(Math.cos(ang) * along);
                Vec3i off = new Vec3i(x, 0, z);
                // Repeated offsets are not retried but still count toward numBlocks.
                if (checkedMap.containsKey(off)) {
                    // already checked this offset
                } else {
                    checkedMap.put(off, true);
                    double dist = off.distSqr(Vec3i.ZERO);
                    // Compares squared distance with the squared half-width using integer halving;
                    // flooring can push an offset just outside the circle, and those offsets are
                    // dropped.
                    if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                        continue;
                    }
                    // doDamage receives 16, or 80 when damageEvery5thTick is on.
                    float percAdj = 16.0F;
                    if (ServerConfig.damageEvery5thTick) {
                        percAdj *= 5;
                    }
                    // The +60 on Y only affects the bounds and loaded checks; the heightmap lookup
                    // keeps x and z and finds its own height.
                    BlockPos bPos = blockPos.offset(off.getX(), 60, off.getZ());
                    if (level.isInWorldBounds(bPos) && level.isLoaded(bPos)) {
                        // below() turns the first free position above the MOTION_BLOCKING surface
                        // into the topmost blocking block.
                        BlockPos blockPosTop = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, bPos).below();

                        double windEffect = this.getTornadicWind(blockPosTop.getCenter());
                        // Columns with tornadic wind under 40 are skipped and do not count toward
                        // damageMax.
                        if (windEffect < 40) {
                        } else {
                            ChunkPos chunkPos = new ChunkPos(SectionPos.blockToSectionCoord(blockPosTop.getX()),
                                    SectionPos.blockToSectionCoord(blockPosTop.getZ()));
                            if (level.hasChunk(chunkPos.x, chunkPos.z)) {
                                LevelChunk chunk;
                                // Each chunk is fetched once per pass and reused for later samples
                                // that fall in it.
                                if (chunkMap.containsKey(chunkPos)) {
                                    chunk = chunkMap.get(chunkPos);
                                } else {
                                    chunk = level.getChunk(chunkPos.x, chunkPos.z);
                                    chunkMap.put(chunkPos, chunk);
                                }
                                doDamage(chunk, blockPosTop, windEffect, percAdj, windfieldWidth);
                                damaged++;
                            }
                        }
                    }
                }
            }
            ci.cancel(); // we're completely replacing the original scan here
        }
    }


    /**
     * Replaces Storm's chunk forcing. The whole body, including the fallback to Storm's version,
     * is skipped while fewer than five ticks have passed since lastGatherBreak. When windspeed is
     * above 40 and shouldLoadChunks passes, it gathers the storm's chunk plus grid chunks inside a
     * half-width circle centred at 16 times the travel direction from the storm, then forces them
     * in list order up to the cap.
     */
    @Override
    public void forceChunks(ServerLevel serverLevel, BlockPos blockPos) {
        if(this.tickCount - lastGatherBreak >= 5l) {
            if (this.windspeed > 40 && this.shouldLoadChunks()) {

                ChunkPos cChunkPos = new ChunkPos(blockPos);
                List<ChunkPos> toCheck = new ArrayList<>();
                toCheck.add(cChunkPos);
                Vec3 movement = Vec3.ZERO;
                if (this.lastPosition2 != this.position) {
                    movement = this.position.subtract(this.lastPosition2).normalize();
                    this.lastPosition2 = this.position;
                }
                // Floored at 50, so the circle has a radius of at least 25 blocks.
                int windfieldWidth = Math.max((int) this.width, 50);
                // `movement` is the normalized direction of travel since the last call;
                // the scan area is extended ahead of the storm in that direction
                if (movement.x > 0 && movement.z > 0) {
                    // Both components positive. The loops start on the leading side, pushed out by
                    // 32 times each component, and step back to the trailing half-width. For width
                    // 100 and direction (0.6, 0, 0.8), x runs 69, 53 down to -43 and z runs 75, 59
                    // down to -37.
                    for (int x = (int) (windfieldWidth / 2d + 16 * 2 * movement.x); x >= -windfieldWidth / 2f; x -= 16) {
                        // 16 to account for chunk sizes
                        for (int z = (int) (windfieldWidth / 2d + 16 * 2 * movement.z); z >= -windfieldWidth / 2f; z -= 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            // For direction (0.6, 0, 0.8), the circle's centre sits at (9.6, 12.8)
                            // from the storm.
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                                continue;
                            }
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (!shouldLoadChunk(chunkPos)) {
                                continue;
                            }
                            // toCheck keeps each chunk once, in insertion order, with the storm's
                            // own chunk first.
                            if (!toCheck.contains(chunkPos)) {
                                toCheck.add(chunkPos);
                            }
                        }
                    }
                } else if (movement.x < 0 && movement.z > 0) {
                    // Negative x with positive z: x starts at minus (half-width + 32 * |x
                    // component|) and counts upward, mirroring the first branch on that axis.
                    for (int x = -(int) (windfieldWidth / 2d - (16 * 2 * movement.x)); x <= windfieldWidth / 2f; x += 16) {
                        // 16 to account for chunk sizes
                        for (int z = (int) (windfieldWidth / 2d + 16 * 2 * movement.z); z >= -windfieldWidth / 2f; z -= 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                                continue;
                            }
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (!shouldLoadChunk(chunkPos)) {
                                continue;
                            }
                            if (!toCheck.contains(chunkPos)) {
                                toCheck.add(chunkPos);
                            }
                        }
                    }
                } else if (movement.x > 0 && movement.z < 0) {
                    // Positive x with negative z: the same mirroring, applied to z.
                    for (int x = (int) (windfieldWidth / 2d + (16 * 2 * movement.x)); x >= -windfieldWidth / 2f; x -= 16) {
                        // 16 to account for chunk sizes
                        for (int z = -(int) (windfieldWidth / 2d - (16 * 2 * movement.z)); z <= windfieldWidth / 2f; z += 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                                continue;
                            }
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (!shouldLoadChunk(chunkPos)) {
                                continue;
                            }
                            if (!toCheck.contains(chunkPos)) {
                                toCheck.add(chunkPos);
                            }
                        }
                    }
                } else {
                    // Reached when both components are negative and whenever either is zero; with
                    // no movement and width 100, x and z each run -50, -34 up to 46.
                    for (int x = -(int) (windfieldWidth / 2d - (16 * 2 * movement.x)); x <= windfieldWidth / 2f; x += 16) {
                        // 16 to account for chunk sizes
                        for (int z = -(int) (windfieldWidth / 2d - (16 * 2 * movement.z)); z <= windfieldWidth / 2f; z += 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                                continue;
                            }
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (!shouldLoadChunk(chunkPos)) {
                                continue;
                            }
                            if (!toCheck.contains(chunkPos)) {
                                toCheck.add(chunkPos);
                            }
                        }
                    }
                }
                int loaded = 0;
                for (ChunkPos cpos : toCheck) {
                    // A chunk counts only when it passes shouldLoadChunk again and
                    // ChunkLoading.force reports success.
                    if (shouldLoadChunk(cpos) && ChunkLoading.force(this, cpos, true)) {
                        loaded++;
                        // The break needs loaded to exceed the cap, so a cap of 8 stops after the
                        // ninth successful force and starts the five-tick pause; chunks later in
                        // the list are not forced this call.
                        if (loaded > ServerConfig.maxChunksLoadedPer5Ticks) {
                            this.lastGatherBreak = this.tickCount;
                            break;
                        }
                    }
                }
            } else {
                // still does the original checks
                super.forceChunks(serverLevel, blockPos);
            }
        }
    }


    /**
     * With entityGrabbing off, pull is skipped for every entity except MovingBlock instances,
     * which are still pulled.
     */
    @Inject(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void cancelPull(Entity entity, float multiplier, CallbackInfo ci) {
        if (!DamageConfig.entityGrabbing && !(entity instanceof MovingBlock)) {
            ci.cancel();
        }
    }
}
