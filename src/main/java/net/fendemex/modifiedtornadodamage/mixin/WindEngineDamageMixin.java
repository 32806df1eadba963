/*
 * Hooks pmweather's game-bus event handlers so DamageConfig can switch off wind-driven block
 * damage and entity movement, throttles the power flashes raised by damaged blocks, and adds
 * wind-driven door opening. All state is static and shared across levels. The head hook on
 * onLevelTick advances a call counter and resets the flash allowance on every even count;
 * onBlockDamaged then spends that allowance on its first two calls in each window.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.BlockDamageEvent;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Mixed into GameBusEvents; every hook is static because the target handlers are static.
 */
@Mixin(GameBusEvents.class)
public class WindEngineDamageMixin {
    private static double cancelDamage = 20;

    @ModifyConstant(method = "onLevelTick",
            constant = @Constant(intValue = 0, ordinal = 2))
    private static int windDamage2(int windDamage){
        // When block destruction is disabled, the third int literal 0 in onLevelTick is replaced
        // by 99999999; otherwise the 0 is kept.
        int damage = windDamage;
        if (!DamageConfig.blockDestruction) {damage = 99999999;}
        return damage;
    }

/*-------------------- CUSTOM ONPOWERFLASH ---------------------------*\
* Limits power flashes from damaged blocks to two per two level ticks      *
\*-------------------- CUSTOM ONPOWERFLASH ---------------------------*/

    private static int flashLimit = 0;
    private static long prevGameTime = 0;
    /**
     * Counts calls to onLevelTick across all levels rather than reading world time.
     */
    private static long gameTime = 0;

    @Inject(method = "onLevelTick",
            at = @At(value = "HEAD", remap = false))
    private static void levelTick(LevelTickEvent.Post event, CallbackInfo ci) {
        gameTime+=1;
        // Every second call clears the allowance, giving two flashes per two calls.
        if (gameTime%2==0){
            prevGameTime = gameTime;
            flashLimit = 0;
        }
    }
    @Inject(method = "onBlockDamaged",
            at = @At(value = "INVOKE", target = "Ldev/protomanly/pmweather/event/BlockDamageEvent;getState()Lnet/minecraft/world/level/block/state/BlockState;", shift = At.Shift.AFTER),
            remap = false, cancellable = true)
    private static void powerFlash(BlockDamageEvent event, CallbackInfo ci, @Local Level level, @Local BlockPos pos) {
        // The counter rises on every call in the window, even for blocks that are not in the list,
        // so non-flash blocks also use up the allowance. Calls beyond two fall through to
        // pmweather's own code.
        if (flashLimit<2) {
            flashLimit++;
            BlockState state = event.getState();
            Block block = state.getBlock();
            // For listed blocks the rest of onBlockDamaged is skipped even when no flash is sent,
            // such as an unlit lamp or a retracted piston.
            if (DamageConfig.powerFlashBlocks.contains(block)) {
                if (!state.is(Blocks.REDSTONE_LAMP) || state.getValue(RedstoneLampBlock.LIT)) {
                    // Parsed as (not piston and not sticky piston) or extended: other listed
                    // blocks always pass, and pistons pass only when extended.
                    if (!state.is(Blocks.PISTON) && !state.is(Blocks.STICKY_PISTON) || state.getValue(PistonBaseBlock.EXTENDED)) {
                        double voltage;
                        // Squaring a uniform value skews the result low: the range is 60 to just
                        // under 1560, and a roll of 0.5 gives 435.
                        voltage = Mth.square(level.random.nextDouble()) * 1500;
                        voltage += 60;

                        //sync power flash server-side
                        WeatherHandlerServer handler = (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
                        handler.syncPowerFlashNew(pos.getCenter(), (float) voltage);
                    }
                }
                ci.cancel();
            }
        }
    }

/*-------------------- DISABLE ENTITY GRABBING ---------------------------*\
* These injections stop the wind from moving entities when entity grabbing *
* is disabled in DamageConfig                                              *
\*-------------------- DISABLE ENTITY GRABBING ---------------------------*/

    @Inject(method = "onEntityTick (Lnet/neoforged/neoforge/event/tick/EntityTickEvent$Post;)V", at = @At(value = "INVOKE", target = "net/minecraft/world/entity/player/Player.isCreative ()Z", shift = At.Shift.BEFORE),
            remap = false, cancellable = true)
    private static void entitygrab(EntityTickEvent.Post event, CallbackInfo ci) {
        // Cancelling before the Player.isCreative call ends onEntityTick for that entity, so none
        // of the wind push after it runs.
        if (!DamageConfig.entityGrabbing) { //disable entity grabbing
            ci.cancel();
        }
    }

    @Inject(method = "onEntityTick (Lnet/neoforged/neoforge/event/tick/EntityTickEvent$Post;)V", at = @At(value = "INVOKE", target = "dev/protomanly/pmweather/weather/WindEngine.getWind (Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/Level;ZZZ)Lnet/minecraft/world/phys/Vec3;", ordinal = 2, shift = At.Shift.BEFORE),
            remap = false, cancellable = true)
    private static void entitygrab2(EntityTickEvent.Post event, CallbackInfo ci) {
        // Second cut point, just before the third WindEngine.getWind call in onEntityTick, to end
        // the handler on that path too.
        if (!DamageConfig.entityGrabbing) {  //disable entity grabbing
            ci.cancel();
        }
    }

    /**
     * Runs after the first tag check in onLevelTick's block loop, reusing its captured level,
     * position and wind value; it never cancels the handler.
     */
    @Inject(method = "onLevelTick (Lnet/neoforged/neoforge/event/tick/LevelTickEvent$Post;)V",
            at = @At(value = "INVOKE", target = "net/minecraft/world/level/block/state/BlockState.is (Lnet/minecraft/tags/TagKey;)Z", ordinal = 0, shift = At.Shift.AFTER),
            remap = false, locals = LocalCapture.CAPTURE_FAILHARD, cancellable = false)
    private static void doorOpening(LevelTickEvent.Post event, CallbackInfo ci,
                             @Local(ordinal = 0) BlockState state,
                             @Local(ordinal = 0) Level level,
                             @Local(ordinal = 0) BlockPos check,
                             @Local(ordinal = 0) float wind) {
        if(!DamageConfig.doorOpening){
            return;
        }
        // Below 101 wind nothing happens; the block probed is a random 0 to 9 blocks below the
        // checked position.
        if (wind > 100) {
            BlockPos pos = check.below(PMWeather.RANDOM.nextInt(10));
            if(DamageUtil.canWindAffectLight(new Vec3(pos.getX(), pos.getY(), pos.getZ()), level)){
                BlockState doorState = level.getBlockState(pos);

                // Only mob-interactable doors and wooden trapdoors are affected.
                if(doorState.is(BlockTags.MOB_INTERACTABLE_DOORS) || doorState.is(BlockTags.WOODEN_TRAPDOORS)){
                    if(PMWeather.RANDOM.nextInt(1) == 0) {
                        // Closed wooden doors open at wind above 100, with a one-in-three chance
                        // of the break sound instead of the close sound.
                        if (doorState.is(BlockTags.WOODEN_DOORS) && !doorState.getValue(DoorBlock.OPEN)) {
                            if (PMWeather.RANDOM.nextInt(3) == 1) {
                                level.playSound((Player) null, pos, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1f, 1f);
                            } else {
                                level.playSound((Player) null, pos, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1f, 1f);
                            }

                            BlockState door = doorState.setValue(DoorBlock.OPEN, true);
                            level.setBlockAndUpdate(pos, door);
                        } else if (wind >= 170 && !doorState.is(BlockTags.WOODEN_DOORS) && !doorState.getValue(DoorBlock.OPEN)) {

                            level.playSound((Player) null, pos, SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.BLOCKS, 1f, 1f);

                            BlockState door = doorState.setValue(DoorBlock.OPEN, true);
                            level.setBlockAndUpdate(pos, door);
                        }
                    }
                }
            }
        }
    }
}
