/*
 * Applies tornado wind damage to blocks inside a chunk, using a wind value, a chance multiplier
 * and the level the chunk belongs to. UnderDestruction samples positions down a column below a top
 * position and may open doors or delete blocks. dirtDestruction handles one position and may turn
 * the removed block into a flying MovingBlock entity. Both work out a block's strength the same
 * way: Storm.getBlockStrength, overridden by ServerConfig.blockStrengths. Both turn the wind
 * margin over that strength into a per-roll chance that is drawn from the shared PMWeather.RANDOM
 * and gated by the ServerConfig blacklists.
 */
package net.fendemex.modifiedtornadodamage.DestructionMethods;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.ModEntities;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.weather.Storm;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.DamageUtil.DamageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class DestructionMethods {
    /**
     * Runs nothing unless windEffect exceeds 130. Otherwise it walks down from blockPosTop and
     * tests each sampled position on its own, except that opening any door or trapdoor ends the
     * whole call.
     */
    public static void UnderDestruction (
            LevelChunk chunk, BlockPos blockPosTop, double windEffect,
            float percAdj, int windfieldWidth, Level level
    ) {
        BlockPos blockPosBelow2 = null;

        if (windEffect > 130) {
            // The loop runs i from 1 to height - 1, so the lowest position reached is y = -63
            // whatever the top is. For example, a top at y 70 gives height 134, and i = 133
            // reaches y -63.
            int height = blockPosTop.getY( ) + 64;
            for ( int i = 1; i < height; i++ ) {
                // Each depth is sampled with a 1 in 4 chance, so about a quarter of the column is
                // examined per call.
                if (PMWeather.RANDOM.nextInt(4) == 3) {
                    BlockPos blockPosBelow = blockPosTop.below(i);

                    // Reset on every sampled depth so that a position accepted earlier is not
                    // reused when neither wind check accepts the current one.
                    blockPosBelow2 = null;
                    if (DamageUtil.canWindAffectLight(blockPosBelow.getCenter( ), level)) {
                        blockPosBelow2 = blockPosBelow;
                    }
                    // Above 300, positions that pass the heavy check also qualify; below that,
                    // only the light check can select a position.
                    if (windEffect > 300) {
                        if (DamageUtil.canWindAffectHeavy(blockPosBelow.getCenter( ), level)
                                || DamageUtil.canWindAffectLight(blockPosBelow.getCenter( ), level)) {
                            blockPosBelow2 = blockPosBelow;
                        }
                    }

                    if (blockPosBelow2 != null) { //Make sure not null
                        Block blockBelow = null; //Block Below
                        // Read through the chunk, so blockPosTop is expected to lie in this
                        // chunk's column.
                        BlockState blockState = chunk.getBlockState(blockPosBelow2);
                        blockBelow = blockState.getBlock();

                        // A configured strength for the block replaces the computed one.
                        float blockStrengthBelow = Storm.getBlockStrength(blockBelow, level, blockPosBelow2);
                        if (ServerConfig.blockStrengths.containsKey(blockBelow))
                            blockStrengthBelow = ServerConfig.blockStrengths.get(blockBelow);
                        if (DamageConfig.doorOpening) {
                            if (blockState.is(BlockTags.DOORS) || blockState.is(BlockTags.TRAPDOORS)) { //is door or trapdoor
                                // On the losing half of this roll the door gets no special
                                // handling and falls through to the normal removal chance below.
                                if (PMWeather.RANDOM.nextInt(2) == 1) { //50 percent chance
                                    // These two groups open at any wind that reached this point,
                                    // that is above 130.
                                    if (blockState.is(BlockTags.MOB_INTERACTABLE_DOORS) ||
                                            blockState.is(BlockTags.WOODEN_TRAPDOORS)) {
                                        BlockState door = blockState.setValue(DoorBlock.OPEN, true);
                                        level.setBlockAndUpdate(blockPosBelow2, door);
                                        // Returning here stops the scan for the rest of the
                                        // column, not just this depth.
                                        return;
                                    }

                                    // Other doors and trapdoors need at least 170, and wooden
                                    // doors that failed the first check never open here.
                                    if (windEffect >= 170 && !blockState.is(BlockTags.WOODEN_DOORS)) {
                                        //Doors Opening
                                        BlockState door = blockState.setValue(DoorBlock.OPEN, true);
                                        level.setBlockAndUpdate(blockPosBelow2, door);
                                        return;
                                    }
                                    
                                    if (windEffect >= 200 && blockState.is(BlockTags.TRAPDOORS) && !blockState.is(BlockTags.WOODEN_TRAPDOORS)) {
                                        //Doors Opening
                                        BlockState door = blockState.setValue(DoorBlock.OPEN, true);
                                        level.setBlockAndUpdate(blockPosBelow2, door);
                                        return;
                                    }
                                }
                            }
                        }
                        // Stretch is the wind margin over strength at which the curve below
                        // reaches full chance; leaves ramp slowest and logs and planks in between.
                        double stretchBelow = 35.0;

                        //Leaves and wood scale differently with wind strength
                        if (blockState.is(BlockTags.LEAVES)) {
                            stretchBelow = 70.0;
                        } else if (blockState.is(BlockTags.LOGS) || blockState.is(BlockTags.PLANKS)) {
                            stretchBelow = 50.0;
                        }

                        // Example: wind 200 against strength 165 with stretch 35 gives diff 35,
                        // fraction 1 and destruction 1.0. For leaves (stretch 70) the fraction is
                        // 0.5, so 0.5^4 + 0.02 = 0.0825.
                        double diffBelow = Math.max(windEffect - blockStrengthBelow, 0.0);
                        double strengthFrac = Math.clamp(diffBelow / stretchBelow, 0.0, 1.0);
                        double blockDestructionBelow = Math.clamp(Math.pow(strengthFrac, 4.0) + 0.02, 0.0, 1.0);

                        // With destruction 1.0 and percAdj 1 this is 0.05 per draw; percAdj scales
                        // it linearly.
                        double perChanceBelow = blockDestructionBelow * 0.05 * percAdj;

                        // Below strength the chance is forced to zero so the 0.02 floor cannot
                        // apply. At exactly equal values the floor still gives 0.001 times
                        // percAdj.
                        if (windEffect < blockStrengthBelow) {
                            perChanceBelow = 0.0;
                        }

                        //Make sure the Block isn't BlackListed
                        if (blockBelow.defaultDestroyTime( ) >= 0.0f && !ServerConfig.blacklistedBlocks.contains(blockBelow)) {
                            if (PMWeather.RANDOM.nextFloat( ) <= perChanceBelow) {
                                //Check whether the Block has a blacklisted tag
                                boolean blacklistedBelow = false;
                                // Tag membership is only checked after the first draw succeeds, so
                                // most sampled positions skip this loop.
                                for (TagKey<Block> tag : ServerConfig.blacklistedBlockTags) {
                                    if (blockBelow.defaultBlockState( ).is(tag)) {
                                        blacklistedBelow = true;
                                        break;
                                    }
                                }

                                // The draw sits last in each condition. A tag-blacklisted block
                                // short-circuits this branch before drawing, and the else branch
                                // takes its own draw. Either way removal needs two successful
                                // draws, for example 0.05 × 0.05 = 0.0025.
                                if (windEffect >= blockStrengthBelow &&
                                        blockBelow.defaultDestroyTime( ) > 0.0f &&
                                        !ServerConfig.blacklistedBlocks.contains(blockBelow) &&
                                        !blacklistedBelow &&
                                        blockState.getFluidState( ).isEmpty( ) && PMWeather.RANDOM.nextFloat( ) <= perChanceBelow) {

                                    // The fluid state was checked empty, so removal leaves air.
                                    level.removeBlock(blockPosBelow2, false);
                                } else if (windEffect >= blockStrengthBelow &&
                                        blockBelow.defaultDestroyTime( ) > 0.0f &&
                                        !ServerConfig.blacklistedBlocks.contains(blockBelow) &&
                                        blacklistedBelow &&
                                        blockState.getFluidState( ).isEmpty( ) &&
                                        PMWeather.RANDOM.nextFloat( ) <= perChanceBelow) { //If the block has a blacklisted tag
                                    //Checking if the side's air for blockPosBelowAffect
                                    BlockState blockStateBlockUpUnder = chunk.getBlockState(blockPosBelow2.above( ));
                                    // Vertical neighbours share this column and are read from the
                                    // chunk. Horizontal ones may cross a chunk edge, so they are
                                    // read through the level.
                                    BlockState blockStateBlockDownUnder = chunk.getBlockState(blockPosBelow2.below( ));
                                    BlockState blockStateBlockEastUnder = level.getBlockState(blockPosBelow2.east( ));
                                    BlockState blockStateBlockWestUnder = level.getBlockState(blockPosBelow2.west( ));
                                    BlockState blockStateBlockNorthUnder = level.getBlockState(blockPosBelow2.north( ));
                                    BlockState blockStateBlockSouthUnder = level.getBlockState(blockPosBelow2.south( ));

                                    BlockState blockStateBlockDownUnder2 = chunk.getBlockState(blockPosBelow2.below(2));
                                    BlockState blockStateBlockEastUnder2 = level.getBlockState(blockPosBelow2.east(2));
                                    BlockState blockStateBlockWestUnder2 = level.getBlockState(blockPosBelow2.west(2));
                                    BlockState blockStateBlockNorthUnder2 = level.getBlockState(blockPosBelow2.north(2));
                                    BlockState blockStateBlockSouthUnder2 = level.getBlockState(blockPosBelow2.south(2));

                                    // A tag-blacklisted block is removed only when exposed on both
                                    // faces of one axis. For example, air above and below
                                    // qualifies, but air on the east side alone does not.
                                    if ((blockStateBlockUpUnder.isAir( ) && blockStateBlockDownUnder.isAir( )) ||
                                            (blockStateBlockSouthUnder.isAir( ) && blockStateBlockNorthUnder.isAir( )) ||
                                            (blockStateBlockEastUnder.isAir( ) && blockStateBlockWestUnder.isAir( ))) {

                                        level.removeBlock(blockPosBelow2, false); //After checking the sides
                                    }
                                    // Above 300 a one-block gap on one side plus air two blocks
                                    // out on the other side is enough, such as air directly north
                                    // and two blocks south. This check runs even if the block was
                                    // already removed just above.
                                    if (windEffect > 300 && ((blockStateBlockUpUnder.isAir( ) && blockStateBlockDownUnder2.isAir( )) ||
                                            (blockStateBlockSouthUnder2.isAir( ) && blockStateBlockNorthUnder.isAir( )) ||
                                            (blockStateBlockSouthUnder.isAir( ) && blockStateBlockNorthUnder2.isAir( )) ||
                                            (blockStateBlockEastUnder2.isAir( ) && blockStateBlockWestUnder.isAir( )) ||
                                            (blockStateBlockEastUnder.isAir( ) && blockStateBlockWestUnder2.isAir( )))) {

                                        level.removeBlock(blockPosBelow2, false); //After checking the sides
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same strength and chance curve as UnderDestruction, applied to one position. An exposed
     * block is removed and may be relaunched as a MovingBlock entity.
     */
    public static void dirtDestruction(
            LevelChunk chunk, BlockPos blockPos, double windEffect, float percAdj, int windfieldWidth, Level level
    ) {
        BlockState blockState = chunk.getBlockState(blockPos);
        Block block = blockState.getBlock( );
        // A configured strength replaces the computed one, exactly as in the column scan.
        float blockStrength = Storm.getBlockStrength(block, level, blockPos);

        if (ServerConfig.blockStrengths.containsKey(block)) {
            blockStrength = ServerConfig.blockStrengths.get(block);
        }

        // Leaves get stretch 70 and logs or planks 50. For example, wind 100 against strength 65
        // with stretch 35 gives fraction 1 and chance 0.05 × percAdj.
        double stretch = 35.0;

        if (blockState.is(BlockTags.LEAVES)) {
            stretch = 70.0;
        } else if (blockState.is(BlockTags.LOGS) || blockState.is(BlockTags.PLANKS)) {
            stretch = 50.0;
        }

        double diff = Math.max(windEffect - blockStrength, 0.0);
        double strengthFrac = Math.clamp(diff / stretch, 0.0, 1.0);
        double blockDestruction = Math.clamp(Math.pow(strengthFrac, 4.0) + 0.02, 0.0, 1.0);

        double perChance = blockDestruction * 0.05 * percAdj;

        // Below strength nothing can happen, since every later draw compares against zero.
        if (windEffect < blockStrength) {
            perChance = 0.0;
        }

        // First of three draws; blocks with negative destroy time or on the block blacklist never
        // get this far.
        if (block.defaultDestroyTime( ) >= 0.0f && !ServerConfig.blacklistedBlocks.contains(block)) {
            if (PMWeather.RANDOM.nextFloat( ) <= perChance) {
                boolean blackListed = true;

                for (TagKey<Block> tag : ServerConfig.blacklistedBlockTags) {
                    if (block.defaultBlockState( ).is(tag)) {
                        blackListed = false;
                        break;
                    }
                }

                //We want dirt blocks to move to make the scoured grass block
                if (blockState.is(Blocks.DIRT) || blockState.is(Blocks.GRASS_BLOCK) || //Vanilla Blocks
                        blockState.is(ModBlocks.SCOURED_GRASS.get( )) || //Scoured Grass
                        blockState.is(ModBlocks.MEDIUM_SCOURING.get( )) || //Medium Scoured Grass
                        blockState.is(ModBlocks.HEAVY_SCOURING.get( ))
                ) { //Heavy Scoured Grass

                    // Dirt, grass and the three scoured variants always clear the flag, whatever
                    // the configured tags say, so they can reach the removal checks.
                    blackListed = false;
                }

                // Air is excluded here, and a second independent draw is taken.
                if (!blockState.isAir( ) && windEffect >= blockStrength && block.defaultDestroyTime( ) > 0.0f &&
                        !ServerConfig.blacklistedBlocks.contains(block) && !blackListed && blockState.getFluidState( ).isEmpty( ) &&
                        PMWeather.RANDOM.nextFloat( ) <= perChance) {

                    // Repeats the same conditions with a third draw. Passing all three at 0.05
                    // each happens with chance 0.05^3 = 0.000125.
                    if (windEffect >= blockStrength &&
                            block.defaultDestroyTime( ) > 0.0f &&
                            !ServerConfig.blacklistedBlocks.contains(block) &&
                            !blackListed &&
                            blockState.getFluidState( ).isEmpty( ) &&
                            PMWeather.RANDOM.nextFloat( ) <= perChance) {
                        //Checking if the side's air
                        BlockState blockStateBlockUp = chunk.getBlockState(blockPos.above( ));
                        BlockState blockStateBlockDown = chunk.getBlockState(blockPos.below( ));
                        BlockState blockStateBlockEast = level.getBlockState(blockPos.east( ));
                        BlockState blockStateBlockWest = level.getBlockState(blockPos.west( ));
                        BlockState blockStateBlockNorth = level.getBlockState(blockPos.north( ));
                        BlockState blockStateBlockSouth = level.getBlockState(blockPos.south( ));

                        BlockState blockStateBlockDown2 = chunk.getBlockState(blockPos.below(2));
                        BlockState blockStateBlockEast2 = level.getBlockState(blockPos.east(2));
                        BlockState blockStateBlockWest2 = level.getBlockState(blockPos.west(2));
                        BlockState blockStateBlockNorth2 = level.getBlockState(blockPos.north(2));
                        BlockState blockStateBlockSouth2 = level.getBlockState(blockPos.south(2));

                        //Both opposite faces along one axis must be air
                        if ((blockStateBlockUp.isAir( ) && blockStateBlockDown.isAir( )) ||
                                (blockStateBlockSouth.isAir( ) && blockStateBlockNorth.isAir( )) ||
                                (blockStateBlockEast.isAir( ) && blockStateBlockWest.isAir( ))) {

                            // If the entity type returns null, no entity is made and this branch
                            // leaves the block in place.
                            MovingBlock fallingBlock = ModEntities.MOVING_BLOCK.get( ).create(level);
                            if (fallingBlock != null) {
                                fallingBlock.setStartPos(blockPos);
                                fallingBlock.setBlockState(blockState);
                                // Placed at the block's minimum corner rather than its centre,
                                // matching the start position given above.
                                fallingBlock.setPos(blockPos.getX( ), blockPos.getY( ), blockPos.getZ( ));
                                // The block is removed as soon as the entity exists, whether or
                                // not the entity is spawned below.
                                level.removeBlock(blockPos, false);

                                // Looks for the nearest player within 128 blocks of the block's
                                // corner.
                                Player nearestPlayer = level.getNearestPlayer(
                                        blockPos.getX( ), blockPos.getY( ), blockPos.getZ( ), 128.0, false
                                );

                                // Spawn chance is 1 in max(1, windfieldWidth / 10) using integer
                                // division. A width of 80 gives 1 in 8, and any width under 20
                                // always passes. A player must also be within 128 blocks of the
                                // block's centre.
                                if (PMWeather.RANDOM.nextInt(Math.max(1, windfieldWidth / 10)) == 0 &&
                                        nearestPlayer != null && nearestPlayer.position( ).distanceTo(blockPos.getCenter( )) < 128) {

                                    // Spawning only into a loaded position; otherwise the debris
                                    // is dropped and the block simply disappears.
                                    if (level.isLoaded(blockPos)) {
                                        level.addFreshEntity(fallingBlock);
                                    } else {
                                        fallingBlock.discard( );
                                    }
                                } else {
                                    // When the roll fails or no player is near, the block has
                                    // already been removed and no entity appears.
                                    fallingBlock.discard( );
                                }
                            }
                        }

                        // Checked independently of the axis test above. Above 300 this removes the
                        // block with no flying entity when a one-block gap meets air two blocks
                        // out on the opposite side.
                        if (windEffect > 300 && ((blockStateBlockUp.isAir( ) && blockStateBlockDown2.isAir( )) ||
                                (blockStateBlockSouth2.isAir( ) && blockStateBlockNorth.isAir( )) ||
                                (blockStateBlockSouth.isAir( ) && blockStateBlockNorth2.isAir( )) ||
                                (blockStateBlockEast2.isAir( ) && blockStateBlockWest.isAir( )) ||
                                (blockStateBlockEast.isAir( ) && blockStateBlockWest2.isAir( )))) {
                            level.removeBlock(blockPos, false);
                        }
                    }
                }
            }
        }
    }
}
