/*
 * Changes how a supercell's tornado behaves, using values from DamageConfig. It rewrites the
 * wind-speed limits used when a storm is built and when recalc runs. It decides which entities
 * pull can lift, or stops pull entirely. When block destruction is disabled it forces every
 * boolean stored in tickServer to false, and it can replace tickServer's block-damage pass with
 * its own radial scan. Chunk loading is decided by the horizontal distance to the nearest player.
 * The forceChunks override gathers chunks biased toward the storm's travel direction, keeping
 * lastPosition2 between calls and writing the shadowed lastGatherBreak to pause gathering after
 * the per-call cap is passed.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.level.ChunkLoading;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.Supercell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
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
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixed into Supercell; extending Storm lets inherited members such as level, position, width,
 * windspeed, tickCount, doDamage and getTornadicWind resolve here.
 */
@Mixin(Supercell.class)
public class SupercellMixin extends Storm {
    /**
     * Supercell's own field; forceChunks compares it with tickCount and sets it when the chunk cap
     * is passed, so gathering waits at least 5 ticks after that.
     */
    @Shadow
    private int lastGatherBreak;
    /**
     * Position recorded at the last gather, used to derive the unit movement vector; starting at
     * ZERO makes the first direction point from the world origin toward the storm.
     */
    private Vec3 lastPosition2 = Vec3.ZERO;
    private boolean pmwExtraLoaded = ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded;
    Entity entity;

    /**
     * Present so the class compiles against Storm's constructor; Mixin does not merge mixin
     * constructors into the target.
     */
    public SupercellMixin(WeatherHandler weatherHandler, Level level, @Nullable Float risk) {super(weatherHandler, level, risk);}

/*------------------- ADVANCED PLAYER GRABBING ---------------------------*\
* Tornado will be able to grab entities that are not directly on ground     *
* Moving blocks are not affected by this                                    *
\*------------------- ADVANCED PLAYER GRABBING ---------------------------*/

    @Redirect(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At(value = "INVOKE", target = "net/minecraft/core/BlockPos.getY ()I", ordinal = 1))
    private int pullHeight(BlockPos pos, @Local(ordinal = 1) int worldHeight, @Local(argsOnly = true) Entity entity) {
        // Redirects the second getY() read in pull. MovingBlock entities and a disabled setting
        // always get the real Y. Otherwise Y is raised by 300 when the world-height local is at
        // most one above the entity's block, or when DamageUtil.canWindAffectPlayer allows it at
        // half a block above pos. Example: worldHeight 64 and pos.getY() 63 gives 64 <= 64, so
        // pull reads 363.
        if(DamageConfig.advPlayerGrabbing && !(entity instanceof MovingBlock)){
            if(worldHeight <= pos.getY()+1 || DamageUtil.canWindAffectPlayer(new Vec3(pos.getX(), pos.getY() + 0.5d, pos.getZ()), level)) {
                return  pos.getY()+ 300;
            } else {return pos.getY();}
        } else return pos.getY();
    }

/*-------------------- CONSTANTS ---------------------------*\
* Change the default tornado windspeed limits to DamageConfig *
\*-------------------- CONSTANTS ---------------------------*/

    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/storms/StormSpawnProperties;)V", constant = @Constant(intValue = 250, ordinal = 0))
    private int maxWindspeed1(int maxWindspeed) {return (int) DamageConfig.maxWindspeed;}

    /**
     * Same substitution as the constructor hook above, for recalc; the cast truncates, so a
     * configured 312.7 becomes 312.
     */
    @ModifyConstant(method = "recalc", constant = @Constant(intValue = 250, ordinal = 0))
    private int maxWindspeed2(int maxWindspeed) {return (int) DamageConfig.maxWindspeed;}

    /**
     * Replaces the first 55F in the constructor. Example: minWindspeed 300, mW 200, maxWindspeed
     * 250 takes the first branch and returns 300 - 200 + 1 = 101. With maxWindspeed 400 it returns
     * 101 plus 1 to 150. Cubing the random value skews that extra toward 1. At maxWindspeed 250 or
     * less the product is 0 or negative, so the clamp gives exactly 1.
     */
    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/storms/StormSpawnProperties;)V", constant = @Constant(floatValue = 55F, ordinal = 0))
    private float maxWindspeed3(float maxWindspeed, @Local(name = "mW") float mW ){
        // The first two branches apply only when the configured minimum lies above mW + 55. The
        // third branch keeps the 56 base, so at maxWindspeed 250 it returns 57; at 350 with a
        // random value of 0.5 it adds 0.125 * 100 = 12.5, giving 68.5.
        if (DamageConfig.minWindspeed > mW+55F && DamageConfig.minWindspeed > DamageConfig.maxWindspeed)
            {return (float) DamageConfig.minWindspeed - mW + 1.0f;}
        else if(DamageConfig.minWindspeed > mW+55F)
            {return (float) (DamageConfig.minWindspeed - mW + 1 + Math.clamp(Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250), 1, 1000));}
        else
            {return (float) (56 + Math.clamp(Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250), 1, 1000));}
    }

    /**
     * Mirror of maxWindspeed3 for recalc, so each recalculation draws a fresh random extra instead
     * of reusing the one chosen at construction.
     */
    @ModifyConstant(method = "recalc", constant = @Constant(floatValue = 55F, ordinal = 0))
    private float maxWindspeed4(float maxWindspeed, @Local(name = "mW") float mW ){
        if (DamageConfig.minWindspeed > mW+55F && DamageConfig.minWindspeed > DamageConfig.maxWindspeed)
        {return (float) DamageConfig.minWindspeed - mW + 1.0f;}
        else if(DamageConfig.minWindspeed > mW+55F)
        {return (float) (DamageConfig.minWindspeed - mW + 1 + Math.clamp(Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250), 1, 1000));}
        else
        {return (float) (56 + Math.clamp(Math.pow(PMWeather.RANDOM.nextFloat(), 3) * (DamageConfig.maxWindspeed - 250), 1, 1000));}
    }


    /**
     * Replaces the second 55F in the constructor with the configured minimum. If that minimum
     * exceeds the maximum it returns maximum minus 1 to keep min below max; for example min 300
     * and max 250 gives 249.
     */
    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/storms/StormSpawnProperties;)V", constant = @Constant(floatValue = 55F, ordinal = 1))
    private float minWindspeed3(float minWindspeed) {
        if(DamageConfig.minWindspeed > DamageConfig.maxWindspeed)
            {return (float) DamageConfig.maxWindspeed-1F;}
        else
            {return (float) DamageConfig.minWindspeed;}
    }

    /**
     * Same rule as minWindspeed3, applied to the second 55F in recalc.
     */
    @ModifyConstant(method = "recalc", constant = @Constant(floatValue = 55F, ordinal = 1))
    private float minWindspeed4(float minWindspeed) {
        if(DamageConfig.minWindspeed > DamageConfig.maxWindspeed)
            {return (float) DamageConfig.maxWindspeed-1F;}
        else
            {return (float) DamageConfig.minWindspeed;}
    }

/*-------------------- DISABLE BLOCK DESTRUCTION ---------------------------*\
* If block destruction is disabled in DamageConfig then every stored boolean  *
* in tickServer is forced to false                                            *
\*-------------------- DISABLE BLOCK DESTRUCTION ---------------------------*/
    @ModifyVariable(method = "tickServer (Lnet/minecraft/core/BlockPos;)V", at = @At(value = "STORE"))
    private boolean cancelDamage(boolean cancelDamage) {
        // Booleans pass through unchanged while destruction is enabled.
        if (!DamageConfig.blockDestruction) {cancelDamage = false;}
        return cancelDamage;
    }


/*-------------------- CHUNK LOADING DISTANCE ---------------------------*\
* Change the method to determine whether to load/unload chunk around tornado *
\*-------------------- CHUNK LOADING DISTANCE ---------------------------*/

    @Inject(method = "shouldLoadChunks ()Z", at = @At(value = "RETURN"), cancellable = true)
    private void chunks(CallbackInfoReturnable<Boolean> cir) {
        // Runs only on the server; on the client the original return value stands.
        if (!this.level.isClientSide()) {
            // The search radius is 500 blocks wider than the load radius, so a nearby player is
            // still found before the distance test runs.
            Player player = level.getNearestPlayer(this.position.x, this.position.y, this.position.z, DamageConfig.chunkDistance + 500 + this.width / 2.0F, null);
            if(player != null) {
                double distanceX = Math.abs(this.position.x - player.position().x);
                double distanceZ = Math.abs(this.position.z - player.position().z);
                // Distance is measured in X and Z only, so height differences are ignored. With
                // chunkDistance 200 and width 100, the search radius is 750 and chunks load only
                // within 250 horizontally; no player found means false.
                if (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceZ, 2)) <= DamageConfig.chunkDistance + this.width / 2.0F) {
                    cir.setReturnValue(true);
                } else {cir.setReturnValue(false);}
            } else {cir.setReturnValue(false);}
        }
    }

/*-------------------- DISTANCE TO DAMAGE ---------------------------*\
* Change the scan shift to DamageConfig for damaging blocks           *
\*-------------------- DISTANCE TO DAMAGE ---------------------------*/

    @Inject(method = "tickServer", at = @At(value = "INVOKE", target = "Ldev/protomanly/pmweather/weather/storms/Supercell;shouldLoadChunks()Z",
            shift = At.Shift.AFTER, ordinal = 0), cancellable = true) //shift after shouldLoadChunks to add block damage detection
    private void scanShift(BlockPos blockPos, CallbackInfo ci, @Local(name = "dd") boolean dd){
        // Injected right after tickServer's first shouldLoadChunks call; when enabled, this scan
        // runs instead of everything that follows in tickServer.
        if (DamageConfig.damageScanShift) {
            // Widths below 40 are floored to 40, so small tornadoes still sample a 20-block
            // radius.
            final int windfieldWidth = Math.max((int) width, 40);
            // Sample budget. Width 100 and windspeed 150 give 100 * 50 + 450 + 300 = 5750, then
            // the result is capped by maxBlocksDamagedPerTick.
            int numBlocks = Math.min(windfieldWidth * Math.max(windfieldWidth / 2, 20) + windspeed * 3 + 300, ServerConfig.maxBlocksDamagedPerTick);

            // checkedMap makes each X/Z column count once per tick; chunkMap caches each chunk
            // after its first lookup.
            Map<Vec3i, Boolean> checkedMap = new HashMap<>();
            Map<ChunkPos, LevelChunk> chunkMap = new HashMap<>();
            int damaged = 0;
            // Caps damaged columns per tick, for example (500 + 100) / 3 = 200 at width 100; the
            // loop stops at either limit.
            int damageMax = (500+(int)width)/3;
            for (int i = 0; i < numBlocks && damaged < damageMax; i++) {
                double ang = PMWeather.RANDOM.nextDouble() * Math.PI * 2;

                double r = PMWeather.RANDOM.nextDouble();
                double along = windfieldWidth / 2.0;
                // Piecewise radial profile with the two halves meeting near 0.2646 at r = 0.5030.
                // r = 0 gives about 0.017 of the half width, and r near 1 gives about 0.99, so
                // samples spread from the core to the edge.
                if (r > 0.5030) {
                    along *= 2.5 * Mth.square(r - 0.46f) + 0.26f;
                } else {
                    along *= 5 * Math.pow(r - 0.36f, 3) + 0.25f;
                }

                // Flooring turns the polar sample into whole-block offsets, so nearby samples
                // often land on the same column and are deduplicated.
                int x = Mth.floor(Math.sin(ang) * along);
                int z = Mth.floor(Math.cos(ang) * along);

                Vec3i off = new Vec3i(x, 0, z);
                if (!checkedMap.containsKey(off)) {
                    checkedMap.put(off, true);

                    double dist = off.distSqr(Vec3i.ZERO);
                    // Drops offsets outside the circle whose radius is the integer half width;
                    // width 41 gives radius 20, so the limit is 400.
                    if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {
                        continue;
                    }

                    // The damage factor passed to doDamage is 16, or 80 when damage is applied
                    // only every fifth tick, compensating for the skipped ticks.
                    float percAdj = 16;
                    if (ServerConfig.damageEvery5thTick)
                        percAdj *= 5f;

                    // Starts 60 blocks above the storm's block; the MOTION_BLOCKING heightmap then
                    // gives the free spot above the column, and below() picks its top block.
                    BlockPos bPos = blockPos.offset(off.getX(), 60, off.getZ());
                    if (level.isInWorldBounds(bPos) && level.isLoaded(bPos)) {
                        BlockPos blockPos_top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, bPos).below();

                        double windeffect = getTornadicWind(blockPos_top.getCenter());
                        // Columns where the tornado's wind at the top block is below 40 take no
                        // damage.
                        if (windeffect < 40)
                            continue;

                        ChunkPos chunkPos = new ChunkPos(SectionPos.blockToSectionCoord(blockPos_top.getX()), SectionPos.blockToSectionCoord(blockPos_top.getZ()));
                        // Only chunks the level already has are damaged; the cached LevelChunk
                        // avoids repeated getChunk calls within this tick.
                        if (level.hasChunk(chunkPos.x, chunkPos.z)) {
                            LevelChunk chunk;
                            if (chunkMap.containsKey(chunkPos)) {
                                chunk = chunkMap.get(chunkPos);
                            } else {
                                chunk = this.level.getChunk(chunkPos.x, chunkPos.z);
                                chunkMap.put(chunkPos, chunk);
                            }

                            doDamage(chunk, blockPos_top, windeffect, percAdj, windfieldWidth);
                            // Counts every doDamage call toward damageMax, whether or not a block
                            // actually changed.
                            damaged++;
                        }
                    }
                }
            }
            // Cancelling returns from tickServer, so the default damage code after
            // shouldLoadChunks never runs while this setting is on.
            ci.cancel();//override default function
        }
    }

/*-------------------- CHUNK LOADING OPTIMIZATION ---------------------------*\
* Forces all chunks further than predicted chunk direction of the tornado     *
* to not load by default                                                      *
\*-------------------- CHUNK LOADING OPTIMIZATION ---------------------------*/

    @Override
    public void forceChunks(ServerLevel serverLevel, BlockPos blockPos) {
        // Gathering runs only when at least 5 ticks have passed since the last time the chunk cap
        // was passed.
        if (this.tickCount - this.lastGatherBreak >= 5L) {
            // Weak or distant storms use Storm's default forceChunks instead.
            if (this.windspeed > 40 && this.shouldLoadChunks()) {
                ChunkPos cChunkPos = new ChunkPos(blockPos);
                List<ChunkPos> toCheck = new ArrayList<>();
                toCheck.add(cChunkPos);
                Vec3 movement = Vec3.ZERO;
                // This is a reference comparison: when position is a new Vec3 object, the unit
                // direction since the last record is computed. Otherwise movement stays zero and
                // the last branch below is taken.
                if (lastPosition2 != position) {
                    movement = position.subtract(lastPosition2).normalize();
                    lastPosition2 = position;
                }
                // Widths below 50 are floored to 50 for gathering.
                final int windfieldWidth = Math.max((int) width, 50);
                // Each branch chooses loop bounds by the signs of movement. The loops step 16
                // blocks, one chunk, from an edge pushed up to 32 blocks ahead in the travel
                // direction back to the trailing half width. Example: width 50 and movement (0.6,
                // 0, 0.8) give x from 44 down to -20 and z from 50 down.
                if (movement.x > 0 && movement.z > 0) { //if storm goes down-right
                    for (int x = (int) (windfieldWidth / 2d + 32 * movement.x); x >= -windfieldWidth / 2f; x -= 16) { //up-left
                        for (int z = (int) (windfieldWidth / 2d + 32 * movement.z); z >= -windfieldWidth / 2f; z -= 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            // The circle of radius width / 2 is centred 16 blocks along movement,
                            // so chunks ahead of the storm are kept and those behind are dropped;
                            // with the example above the centre is (9.6, 12.8).
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {continue;}
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            // The list lookup keeps each chunk once; shouldLoadChunk filters
                            // before adding.
                            if (shouldLoadChunk(chunkPos) && !toCheck.contains(chunkPos)) {toCheck.add(chunkPos);}
                        }
                    }
                }
                else if (movement.x < 0 && movement.z > 0) { //if storm goes down-left
                    // Mirror of the first branch for westward, southward travel: x now runs upward
                    // from the leading negative edge.
                    for (int x = -(int) (windfieldWidth / 2d - 32 * movement.x); x <= windfieldWidth / 2f; x += 16) { //up-right
                        for (int z = (int) (windfieldWidth / 2d + 32 * movement.z); z >= -windfieldWidth / 2f; z -= 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {continue;}
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (shouldLoadChunk(chunkPos) && !toCheck.contains(chunkPos)) {toCheck.add(chunkPos);}
                        }
                    }
                }
                else if (movement.x > 0 && movement.z < 0) { //if storm goes top-right
                    // Mirror for eastward, northward travel: z now runs upward from the leading
                    // negative edge.
                    for (int x = (int) (windfieldWidth / 2d + 32 * movement.x); x >= -windfieldWidth / 2f; x -= 16) { //bottom-left
                        for (int z = -(int) (windfieldWidth / 2d - 32 * movement.z); z <= windfieldWidth / 2f; z += 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {continue;}
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (shouldLoadChunk(chunkPos) && !toCheck.contains(chunkPos)) {toCheck.add(chunkPos);}
                        }
                    }
                }
                else {
                    // Covers westward, northward travel plus any zero component, including the
                    // zero vector when no new position was recorded.
                    for (int x = -(int) (windfieldWidth / 2d - 32 * movement.x); x <= windfieldWidth / 2f; x += 16) { //bottom-right
                        for (int z = -(int) (windfieldWidth / 2d - 32 * movement.z); z <= windfieldWidth / 2f; z += 16) {
                            Vec3 off = new Vec3(x, 0, z);
                            double dist = off.distanceToSqr(Vec3.ZERO.add(movement.x * 16, 0, movement.z * 16));
                            if (dist > (windfieldWidth / 2) * (windfieldWidth / 2)) {continue;}
                            ChunkPos chunkPos = new ChunkPos(blockPos.offset(x, 0, z));
                            if (shouldLoadChunk(chunkPos) && !toCheck.contains(chunkPos)) {toCheck.add(chunkPos);}
                        }
                    }
                }

                // Counts only successful force calls. Because the test is strictly greater, a cap
                // of 4 stops after the fifth load and records the tick, starting the 5-tick wait.
                int loaded = 0;
                for (ChunkPos cpos : toCheck) {
                    if (shouldLoadChunk(cpos) && ChunkLoading.force(this, cpos, true)) {
                        loaded++;
                        if (loaded > ServerConfig.maxChunksLoadedPer5Ticks) {
                            lastGatherBreak = this.tickCount;
                            return;
                        }
                    }
                }
            } else {
                // Covers windspeed 40 or less or shouldLoadChunks false.
                super.forceChunks(serverLevel, blockPos);
            }
        }
    }

/*-------------------- ENTITY GRABBING ---------------------------*\
* If disabled in DamageConfig, it will disable entity grabbing        *
\*-------------------- ENTITY GRABBING ---------------------------*/
    @Inject(method = "pull (Lnet/minecraft/world/entity/Entity;F)V",
            at = @At(value = "HEAD"), cancellable = true)
    private void cancelPull(Entity entity, float multiplier, CallbackInfo ci){
        // MovingBlock entities are never cancelled, so debris keeps moving even when entity
        // grabbing is off.
        if(!(DamageConfig.entityGrabbing) && !(entity instanceof MovingBlock)){
            ci.cancel();
        }
    }

}
