/*
 * Changes how a Storm behaves by weaving code into it with Mixin: it swaps literal constants for
 * configured values, adjusts speed, player search and chunk loading, and adds extra block damage.
 * Most behaviour is switched on and off by static DamageConfig settings, which are read on every
 * call, so changes to them apply without restarting the storm. The injection at the end of tick
 * refreshes hasNearPlayer. The injection at the end of doDamage reads that flag to decide whether
 * to scan downward under the top block, opening doors and removing exposed blocks. After that scan
 * it may scour or lift the top block itself.
 */
package net.fendemex.modifiedtornadodamage.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.data.ReinforcementManager;
import dev.protomanly.pmweather.entity.ModEntities;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.fendemex.modifiedtornadodamage.Compat.NaturalRegrowth;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(Storm.class)
public abstract class StormMixin {

    private boolean pmwExtraLoaded = ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded;

    Entity entity;
    @Shadow public Level level;
    @Shadow public Vec3 velocity;
    @Shadow public boolean aimedAtPlayer;
    @Shadow public abstract boolean isTornadic();
    public WeatherHandler weatherHandler;
    public int maxWindspeed;
    /**
     * The tick injection writes nearPlayer and hasNearPlayer, and the doDamage injection reads
     * hasNearPlayer, so the flag reflects the most recent tick.
     */
    public Player nearPlayer;
    public boolean hasNearPlayer = false;
    Vec3 position;
    float width;
    boolean ignoresCharred;


    //DAMAGE
    @ModifyConstant(method = "doDamage", constant = @Constant(doubleValue = 200))
    private double scourHeavy(double scour_heavy) {
        // Replaces the literal 200 in doDamage. With scouring on it becomes 250; otherwise it
        // becomes 9999999, far above every wind threshold used in this file (the highest is 270).
        int s = 9999999;
        if (DamageConfig.groundScouring) {
            s = 250;
        }
        return s;
    }

    /**
     * Same scheme as the heavy variant: the literal 140 becomes 150 when scouring is on, else
     * 9999999.
     */
    @ModifyConstant(method = "doDamage", constant = @Constant(doubleValue = 140))
    private double scourLight(double scour_light) {
        int s = 9999999;
        if (DamageConfig.groundScouring) {
            s = 150;
        }
        return s;
    }

    /**
     * The literal 170 becomes 200 when scouring is on, else 9999999.
     */
    @ModifyConstant(method = "doDamage", constant = @Constant(doubleValue = 170))
    private double scourMedium(double scour_medium) {
        int s = 9999999;
        if (DamageConfig.groundScouring) {
            s = 200;
        }
        return s;
    }

    /**
     * Scales the literal 60 in getBlockStrength by the configured modifier; for example, a
     * modifier of 1.5 makes it 90. The method is static because the target constant sits in a
     * static method.
     */
    @ModifyConstant(method = "getBlockStrength", constant = @Constant(floatValue = 60))
    private static float modifyStrength(float blockstrength_factor) {
        return (float) DamageConfig.blockstrengthModifier * blockstrength_factor;
    }

    //SPEED
    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/WeatherHandler;Lnet/minecraft/world/level/Level;Ljava/lang/Float;)V", constant = @Constant(intValue = 80, ordinal = 0))
    private int growth1(int growth) {
        // Shrinks the first literal 80 in the matching constructor in proportion once maxWindspeed
        // passes 250. For example, maxWindspeed 300 gives 80 × 250 / 300 = 66.67, truncated to 66;
        // at 250 or below the literal stays 80.
        if (maxWindspeed > 250) {
            return (int) (80 * (250f / maxWindspeed));
        } else {
            return 80;
        }
    }

    @ModifyConstant(method = "<init> (Ldev/protomanly/pmweather/weather/WeatherHandler;Lnet/minecraft/world/level/Level;Ljava/lang/Float;)V", constant = @Constant(intValue = 30, ordinal = 0))
    private int growth2(int growth) {
        // Same scaling for the first literal 30: maxWindspeed 500 gives 30 × 0.5 = 15.
        if (maxWindspeed > 250) {
            return (int) (30 * (250f / maxWindspeed));
        } else {
            return 30;
        }
    }

    @ModifyConstant(method = "recalc", constant = @Constant(intValue = 80, ordinal = 0))
    private int growth3(int growth) {
        // In recalc the stormSpeedModifier also divides the value. For example, maxWindspeed 500
        // with modifier 2 gives 80 × 250 / 1000 = 20. Below the cutoff only the modifier applies,
        // so modifier 2 gives 40.
        if (maxWindspeed > 250) {
            return (int) (80 * (250.0 / (maxWindspeed * DamageConfig.stormSpeedModifier)));
        } else {
            return (int) (80 / DamageConfig.stormSpeedModifier);
        }
    }

    @ModifyConstant(method = "recalc", constant = @Constant(intValue = 30, ordinal = 0))
    private int growth4(int growth) {
        // Mirrors growth3 for the literal 30: maxWindspeed 500 with modifier 2 gives 30 × 250 /
        // 1000 = 7.5, truncated to 7.
        if (maxWindspeed > 250) {
            return (int) (30 * (250.0 / (maxWindspeed * DamageConfig.stormSpeedModifier)));
        } else {
            return (int) (30 / DamageConfig.stormSpeedModifier);
        }
    }

    //SPEED
    @Inject(method = "tick", at = @At("RETURN"), cancellable = false, remap = false)
    private void stormSpeed3(CallbackInfo ci) {
        // Runs after every tick and pushes velocity along its own direction by (modifier − 1) ×
        // 0.0181818176060915 on x and z only. A modifier of 1 adds nothing, a modifier above 1
        // speeds the storm up, and a modifier below 1 pushes against the motion. When
        // aimedAtPlayer is set, the push is halved; for example, modifier 2 adds about 0.0182 per
        // axis, or 0.0091 when aimed.
        Vec3 newVelocity = this.velocity.normalize();
        if (this.aimedAtPlayer) {
            this.velocity = this.velocity.add(newVelocity.multiply(
                    (DamageConfig.stormSpeedModifier - 1) * 0.0181818176060915 / 2,
                    0,
                    (DamageConfig.stormSpeedModifier - 1) * 0.0181818176060915 / 2));
        } else {
            this.velocity = this.velocity.add(newVelocity.multiply(
                    (DamageConfig.stormSpeedModifier - 1) * 0.0181818176060915,
                    0,
                    (DamageConfig.stormSpeedModifier - 1) * 0.0181818176060915));
        }

        //Near-Player Detection for block-grabbing and door-opening
        if (this.isTornadic()) {
            // The search radius is 320 larger than the grab radius, so a player well above or
            // below is still returned. The horizontal test below then decides on x and z alone.
            // Only the single player returned is tested. For example, width 100 and overhang 30
            // search within 400 but set the flag only within 80 horizontally.
            this.nearPlayer = level.getNearestPlayer(this.position.x(), this.position.y(), this.position.z(), this.width / 2.0F + DamageConfig.nearPlayerOverhangGrabbing + 320.0F, null);
            if (this.nearPlayer != null) {
                double distanceX = Math.abs(this.position.x() - this.nearPlayer.position().x);
                double distanceZ = Math.abs(this.position.z() - this.nearPlayer.position().z);
                if (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceZ, 2)) <= DamageConfig.nearPlayerOverhangGrabbing + (this.width / 2)) {
                    this.hasNearPlayer = true;
                } else {
                    this.hasNearPlayer = false;
                }
            } else {
                // With no player in range the flag is cleared; when the storm is not tornadic, the
                // flag keeps its last value.
                this.hasNearPlayer = false;
            }

        }
    }

    @ModifyConstant(method = "aimAtPlayer", constant = @Constant(doubleValue = 4096, ordinal = 0))
    private double stormPlayerSearch(double stormSpeed) {
        // Replaces the first literal 4096 in aimAtPlayer with 999999999 regardless of config.
        return 999999999;
    }

    //SIMULATION AND CHUNK LOADING DISTANCE
    @Inject(method = "shouldLoadChunks ()Z", at = @At("RETURN"), cancellable = true)
    private void chunks(CallbackInfoReturnable<Boolean> cir) {
        // Overrides the original result on the server only, so clients keep whatever
        // shouldLoadChunks computed. The answer is true only when the nearest player found is
        // within chunkDistance + width / 2 horizontally. For example, chunkDistance 256 and width
        // 60 search within 786 but return true only up to 286.
        if (!this.level.isClientSide()) {
            Player player = this.level.getNearestPlayer(this.position.x, this.position.y, this.position.z, DamageConfig.chunkDistance + 500 + (this.width / 2), null);
            if (player != null) {
                double distanceX = Math.abs(this.position.x - player.position().x);
                double distanceZ = Math.abs(this.position.z - player.position().z);
                if (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceZ, 2)) <= DamageConfig.chunkDistance + (this.width / 2)) {
                    cir.setReturnValue(true);
                } else {
                    cir.setReturnValue(false);
                }
            } else {
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "pull (Lnet/minecraft/world/entity/Entity;F)V", at = @At("HEAD"), cancellable = true)
    private void cancelPull(Entity entity, float multiplier, CallbackInfo ci) {
        // MovingBlock entities are always let through, so blocks lifted by this mixin keep being
        // pulled even when entity grabbing is turned off.
        if (!DamageConfig.entityGrabbing && !(entity instanceof MovingBlock)) {
            ci.cancel();
        }
    }

    /**
     * Runs at each return of doDamage, after the original damage. It receives the method's
     * arguments and its ReinforcementManager local, and fails hard if those locals cannot be
     * captured. Every branch that changes a block returns at once, so one call makes at most one
     * block, door or trapdoor change from here.
     */
    @Inject(method = "doDamage", at = @At("RETURN"), cancellable = true, locals = LocalCapture.CAPTURE_FAILHARD)
    private void TwoFaceRule(LevelChunk chunk, BlockPos blockPosTop, double windEffect, float percAdj, int windfieldWidth, CallbackInfo callbackInfo, @Local ReinforcementManager reinforcementManager) {
        if (DamageConfig.modGrabbing) {
            //mod block grabbing
            if (DamageConfig.overhangGrabbing && windEffect > 130 && this.hasNearPlayer) {
                // The scan depth is the configured downScanning, capped at topY + 64. Because the
                // loop stops before height, the deepest position is y −63; for example, topY 70
                // with downScanning 40 scans 1 to 39 blocks down. Each depth has a 1-in-4 chance
                // of being examined.
                int height = Math.clamp(blockPosTop.getY() + 64, 0, (int) DamageConfig.downScanning);
                for (int i = 1; i < height; ++i) {
                    if (PMWeather.RANDOM.nextInt(4) == 0) {
                        BlockPos blockPosBelow2 = blockPosTop.below(i);
                        //door opening
                        if (DamageConfig.doorOpening) {
                            // A wooden door is handled at wind 150 or more with a further 1-in-4
                            // chance. It is opened if closed, with one of two sounds chosen 50/50.
                            BlockState stateBelow = chunk.getBlockState(blockPosBelow2);
                            if (!stateBelow.isAir() && stateBelow.is(BlockTags.WOODEN_DOORS) && PMWeather.RANDOM.nextInt(4) == 1 && windEffect >= 150) {
                                if (!stateBelow.getValue(DoorBlock.OPEN)) {
                                    BlockState door = stateBelow.setValue(DoorBlock.OPEN, true);
                                    this.level.setBlockAndUpdate(blockPosBelow2, door);
                                    if (PMWeather.RANDOM.nextInt(2) == 1) {
                                        this.level.playSound((Player) null, blockPosBelow2, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                    } else this.level.playSound((Player) null, blockPosBelow2, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
                                }
                                // Reads the snapshot taken before the opening above, so a door
                                // opened in this step is not closed again in the same step. A door
                                // that was already open has a 1-in-2 chance to close.
                                if (PMWeather.RANDOM.nextInt(2) == 1 && stateBelow.getValue(DoorBlock.OPEN)) {
                                    BlockState door = stateBelow.setValue(DoorBlock.OPEN, false);
                                    this.level.setBlockAndUpdate(blockPosBelow2, door);
                                    if (PMWeather.RANDOM.nextInt(3) == 1) {
                                        this.level.playSound((Player) null, blockPosBelow2, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                    } else this.level.playSound((Player) null, blockPosBelow2, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
                                }
                            }
                        }
                        //overhang grabbing
                        boolean canAffect = false;
                        // By precedence this reads light OR (wind above 250 AND (heavy OR light)),
                        // which amounts to light OR (wind above 250 AND heavy). Heavy-affected
                        // positions only count in winds above 250.
                        if (DamageUtil.canWindAffectLight(blockPosBelow2.getCenter(), this.level) || (windEffect > 250) && (DamageUtil.canWindAffectHeavy(blockPosBelow2.getCenter(), this.level) || DamageUtil.canWindAffectLight(blockPosBelow2.getCenter(), this.level))) {
                            canAffect = true;
                        }

                        if (canAffect && blockPosBelow2 != null) {
                            BlockState stateBelow = chunk.getBlockState(blockPosBelow2);
                            if (!stateBelow.isAir()) {
                                Block blockBelow = stateBelow.getBlock();
                                // Starts from Storm's computed strength. A configured strength
                                // replaces it, and only then can reinforcement raise it by 30%;
                                // for example, a configured 100 becomes 130 when reinforced.
                                float blockStrengthBelow = Storm.getBlockStrength(blockBelow, this.level, blockPosBelow2);
                                if (ServerConfig.blockStrengths.containsKey(blockBelow)) {
                                    blockStrengthBelow = ServerConfig.blockStrengths.get(blockBelow);
                                    if (reinforcementManager.isReinforced(blockPosBelow2)) {
                                        blockStrengthBelow *= 1.3F;
                                    }
                                }
                                if (DamageConfig.doorOpening) {
                                    // Looks at the block directly above the scanned one, with a
                                    // 1-in-2 chance. Wooden doors and trapdoors open at any wind,
                                    // other doors at 170 or more, and other trapdoors at 200 or
                                    // more. Opening any of them ends this call before the block
                                    // below is tested.
                                    BlockState stateBelow2 = chunk.getBlockState(blockPosBelow2.above());
                                    if ((stateBelow2.is(BlockTags.DOORS) || stateBelow2.is(BlockTags.TRAPDOORS)) && PMWeather.RANDOM.nextInt(2) == 1) {
                                        if (stateBelow2.is(BlockTags.WOODEN_DOORS) && !stateBelow2.getValue(DoorBlock.OPEN)) {
                                            BlockState door = stateBelow2.setValue(DoorBlock.OPEN, true);
                                            this.level.setBlockAndUpdate(blockPosBelow2.above(), door);
                                            this.level.playSound((Player) null, blockPosBelow2.above(), SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                            return;
                                        } else if (stateBelow2.is(BlockTags.WOODEN_TRAPDOORS) && !stateBelow2.getValue(TrapDoorBlock.OPEN)) {
                                            BlockState door = stateBelow2.setValue(DoorBlock.OPEN, true);
                                            this.level.setBlockAndUpdate(blockPosBelow2.above(), door);
                                            this.level.playSound((Player) null, blockPosBelow2.above(), SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                            return;
                                        } else if (windEffect >= 170 && !stateBelow2.is(BlockTags.WOODEN_DOORS) && !stateBelow2.is(BlockTags.TRAPDOORS) && !stateBelow2.getValue(DoorBlock.OPEN)) {
                                            BlockState door = stateBelow2.setValue(DoorBlock.OPEN, true);
                                            this.level.setBlockAndUpdate(blockPosBelow2.above(), door);
                                            this.level.playSound((Player) null, blockPosBelow2.above(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                            return;
                                        } else if (windEffect >= 200 && stateBelow2.is(BlockTags.TRAPDOORS) && !stateBelow2.is(BlockTags.WOODEN_TRAPDOORS) && !stateBelow2.getValue(TrapDoorBlock.OPEN)) {
                                            BlockState door = stateBelow2.setValue(DoorBlock.OPEN, true);
                                            this.level.setBlockAndUpdate(blockPosBelow2.above(), door);
                                            this.level.playSound((Player) null, blockPosBelow2.above(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.BLOCKS, 1.0F, 1.0F);
                                            return;
                                        }
                                    }
                                }

                                // A negative default destroy time marks unbreakable blocks, which
                                // are skipped entirely.
                                if (blockBelow.defaultDestroyTime() >= 0.0F) {
                                    boolean blacklistedBelow = false;
                                    // Sandstone and red sandstone count as both blacklisted and
                                    // special. That keeps them out of the plain-removal branch but
                                    // still lets the exposure-based branch take them.
                                    if (Util.isBlacklisted(blockBelow, (ServerLevel) this.level, blockPosBelow2) || blockBelow.defaultBlockState().is(Blocks.SANDSTONE) || blockBelow.defaultBlockState().is(Blocks.RED_SANDSTONE)) {
                                        blacklistedBelow = true;
                                    }
                                    boolean specialRulesBelow = DamageConfig.specialGrabbingBlocks.contains(blockBelow);
                                    if (!specialRulesBelow) {
                                        for (TagKey<Block> tag : DamageConfig.specialGrabbingBlockTags) {
                                            if (blockBelow.defaultBlockState().is(tag)) {
                                                specialRulesBelow = true;
                                                break;
                                            }
                                        }

                                        // This check and the tag loop only run when the block is
                                        // not already in the configured list, since either way the
                                        // flag ends up true.
                                        if (blockBelow.defaultBlockState().is(Blocks.SANDSTONE) || blockBelow.defaultBlockState().is(Blocks.RED_SANDSTONE)) {
                                            specialRulesBelow = true;
                                        }
                                    }

                                    //mod block handling
                                    if (windEffect >= blockStrengthBelow && blockBelow.defaultDestroyTime() > 0.0F && !blacklistedBelow && !specialRulesBelow && stateBelow.getFluidState().isEmpty()) {
                                        // When the Natural Regrowth compatibility is available,
                                        // the decision is handed to it and nothing is removed
                                        // here.
                                        if (NaturalRegrowth.isAvailable()) { //Natural Regrowth Compatibility
                                            NaturalRegrowth.checkBlock(this.level, blockPosBelow2, false);
                                            return;
                                        } else {
                                            if (stateBelow.is(BlockTags.LEAVES)) {
                                                // Leaves have their block recorded in the
                                                // reinforcement manager before removal. Flag 3 on
                                                // setBlock notifies neighbours and sends the change
                                                // to clients.
                                                reinforcementManager.setLeafData(blockPosBelow2, stateBelow.getBlock());
                                            }
                                            this.level.setBlock(blockPosBelow2, Blocks.AIR.defaultBlockState(), 3); //removes block
                                            return;
                                        }
                                    } else if (windEffect >= blockStrengthBelow && blockBelow.defaultDestroyTime() > 0.0F && specialRulesBelow && stateBelow.getFluidState().isEmpty()) {
                                        //removes exposed special blocks
                                        if (DamageConfig.dirtGrabbing) {
                                            // Special blocks are removed only when exposed. At any
                                            // qualifying wind this means air on both opposite
                                            // sides of one axis.
                                            BlockState aboveState = this.level.getBlockState(blockPosBelow2.above());
                                            BlockState belowState = this.level.getBlockState(blockPosBelow2.below());
                                            BlockState eastState = this.level.getBlockState(blockPosBelow2.east());
                                            BlockState westState = this.level.getBlockState(blockPosBelow2.west());
                                            BlockState northState = this.level.getBlockState(blockPosBelow2.north());
                                            BlockState southState = this.level.getBlockState(blockPosBelow2.south());
                                            BlockState belowState2 = this.level.getBlockState(blockPosBelow2.below(2));
                                            BlockState eastState2 = this.level.getBlockState(blockPosBelow2.east(2));
                                            BlockState westState2 = this.level.getBlockState(blockPosBelow2.west(2));
                                            BlockState northState2 = this.level.getBlockState(blockPosBelow2.north(2));
                                            BlockState southState2 = this.level.getBlockState(blockPosBelow2.south(2));
                                            // For example, air above and below, or air north and
                                            // south, removes the block.
                                            if ((aboveState.isAir() && belowState.isAir()) || (southState.isAir() && northState.isAir() || (eastState.isAir() && westState.isAir()))) {
                                                this.level.setBlock(blockPosBelow2, Blocks.AIR.defaultBlockState(), 3); //removes block
                                                return;
                                            } else if (windEffect > 270 && (aboveState.isAir() && belowState2.isAir() || (southState2.isAir() && northState.isAir() || (southState.isAir() && northState2.isAir() || (eastState2.isAir() && westState.isAir() || (eastState.isAir() && westState2.isAir()))))))
                                            {
                                                // Above wind 270, air on one side and air two blocks
                                                // away on the opposite side also counts. A block
                                                // with air above and a solid block below that has
                                                // air under it falls only in such winds.
                                                this.level.setBlock(blockPosBelow2, Blocks.AIR.defaultBlockState(), 3); //removes block
                                                return;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

            }
            // The ground stage works on the top block itself and is reached only when the overhang
            // stage made no change.
            if (DamageConfig.dirtGrabbing || DamageConfig.groundScouring) { //ground grabbing
                BlockState state = chunk.getBlockState(blockPosTop);
                Block block = state.getBlock();
                // Strength is derived the same way as for overhang blocks: a configured value,
                // raised by 30% only if the position is reinforced.
                float blockStrength = Storm.getBlockStrength(block, this.level, blockPosTop);
                if (ServerConfig.blockStrengths.containsKey(block)) {
                    blockStrength = ServerConfig.blockStrengths.get(block);
                    if (reinforcementManager.isReinforced(blockPosTop)) {
                        blockStrength *= 1.3F;
                    }
                }
                if (DamageConfig.groundScouring && block.defaultDestroyTime() >= 0.0F && DamageConfig.scourableBlocks.contains(block)) { //converts block to dirt
                    // The chance rises linearly from 0 at wind 150 to full at 230, then scales by
                    // 2% × percAdj. For example, wind 190 with percAdj 1 gives 0.5 × 0.02 = 1% per
                    // call. At or below 150 the product is 0, so only a nextFloat of exactly 0
                    // passes.
                    double percChance = Math.clamp((windEffect - 150.0) / (230.0 - 150.0), 0.0, 1.0);
                    if (PMWeather.RANDOM.nextFloat() <= percChance * (0.02F * percAdj)) {
                        this.level.setBlockAndUpdate(blockPosTop, Blocks.DIRT.defaultBlockState());
                        return;
                    }
                }

                if (DamageConfig.dirtGrabbing) {
                    // Unlike the overhang stage, sandstone is not added here. Only the configured
                    // list and tags mark a special block.
                    boolean specialRules = DamageConfig.specialGrabbingBlocks.contains(block);
                    if (!specialRules) {
                        for(TagKey<Block> tag : DamageConfig.specialGrabbingBlockTags) {
                            if (block.defaultBlockState().is(tag)) {
                                specialRules = true;
                                break;
                            }
                        }
                    }

                    if (!state.isAir() && windEffect >= blockStrength && block.defaultDestroyTime() > 0.0F && specialRules && state.getFluidState().isEmpty()) {
                        //converts block to moving block and lifts it up into the air
                        boolean grabNearPlayer = false;
                        // Above wind 270, a special block counts as near a player if the nearest
                        // player within 320 is within proximityGrabbingXZ horizontally. The block
                        // must also be above the player's feet by more than 0 and at most
                        // proximityGrabbingY.
                        if (windEffect > 270 && DamageConfig.playerProximityGrabbing) {
                            Player player = level.getNearestPlayer(blockPosTop.getX(), blockPosTop.getY(), blockPosTop.getZ(), 320.0, null);
                            if (player != null) {
                                double distanceX = Math.abs(blockPosTop.getX() - player.position().x);
                                double distanceZ = Math.abs(blockPosTop.getZ() - player.position().z);
                                double distanceY = blockPosTop.getY() - player.position().y;
                                if (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceZ, 2)) <= DamageConfig.proximityGrabbingXZ && distanceY <= DamageConfig.proximityGrabbingY && distanceY > 0) {
                                    grabNearPlayer = true;
                                }
                            }
                        }
                        BlockState aboveState = this.level.getBlockState(blockPosTop.above());
                        BlockState belowState = this.level.getBlockState(blockPosTop.below());
                        BlockState eastState = this.level.getBlockState(blockPosTop.east());
                        BlockState westState = this.level.getBlockState(blockPosTop.west());
                        BlockState northState = this.level.getBlockState(blockPosTop.north());
                        BlockState southState = this.level.getBlockState(blockPosTop.south());
                        BlockState belowState2 = this.level.getBlockState(blockPosTop.below(2));
                        BlockState eastState2 = this.level.getBlockState(blockPosTop.east(2));
                        BlockState westState2 = this.level.getBlockState(blockPosTop.west(2));
                        BlockState northState2 = this.level.getBlockState(blockPosTop.north(2));
                        BlockState southState2 = this.level.getBlockState(blockPosTop.south(2));
                        // An exposed block on both sides of one axis is replaced by a MovingBlock.
                        // The block is cleared whether or not the entity is spawned.
                        if ((aboveState.isAir() && belowState.isAir()) || (southState.isAir() && northState.isAir() || (eastState.isAir() && westState.isAir()))) {
                            MovingBlock movingBlock = ModEntities.MOVING_BLOCK.get().create(this.level);
                            if (movingBlock != null) {
                                movingBlock.setStartPos(blockPosTop);
                                movingBlock.setBlockState(state);
                                movingBlock.setPos(blockPosTop.getX(), blockPosTop.getY(), blockPosTop.getZ());
                                this.level.setBlockAndUpdate(blockPosTop, Blocks.AIR.defaultBlockState());
                                Player nearest = this.level.getNearestPlayer(blockPosTop.getX(), blockPosTop.getY(), blockPosTop.getZ(), 128.0, false);
                                // The spawn chance is 1 in windfieldWidth / 10, at least 1. For
                                // example, width 55 gives 1 in 5, and widths under 20 always pass.
                                // A player must also be within 128 and the position loaded,
                                // otherwise the entity is discarded.
                                if (PMWeather.RANDOM.nextInt(Math.max(1, windfieldWidth / 10)) == 0 && nearest != null && nearest.position().distanceTo(blockPosTop.getCenter()) < 128) {
                                    if (this.level.isLoaded(blockPosTop)) {
                                        this.level.addFreshEntity(movingBlock);
                                    } else {
                                        movingBlock.discard();
                                    }
                                } else {
                                    movingBlock.discard();
                                }
                                return;
                            }
                        }
                        // Reached when the block was not one-axis exposed or the entity could not
                        // be created. Above wind 270, a one-sided exposure or a nearby player just
                        // clears the block without spawning a flying block.
                        if (windEffect > 270 && ((aboveState.isAir() && belowState2.isAir()) || (southState2.isAir() && northState.isAir() || (southState.isAir() && northState2.isAir() || (eastState2.isAir() && westState.isAir() || (eastState.isAir() && westState2.isAir())))) || grabNearPlayer)) {
                            this.level.setBlockAndUpdate(blockPosTop, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
            }
        }
    }



}
