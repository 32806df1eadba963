/*
 * Calls DestructionMethods directly on chunks of the StormBase level. UnderDestruction removes
 * exposed blocks under a cover block or opens doors there. dirtDestruction lifts exposed dirt into
 * MovingBlock entities. The set and at helpers place blocks and read them back, and
 * ServerConfig.blacklistedBlockTags changes how the chunk-edge cases are judged.
 */
package net.fendemex.modifiedtornadodamage.storm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.MovingBlock;
import net.fendemex.modifiedtornadodamage.DestructionMethods.DestructionMethods;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class DestructionTest extends StormBase {
    void under(int x, double wind) {
        // Repeats the call 40 times on the chunk holding x, found with x >> 4: x 0 and 5 fall in
        // chunk 0, and 16 and 31 in chunk 1.
        for (int i = 0; i < 40; i++) DestructionMethods.UnderDestruction(level.getChunk(x >> 4, 0), new BlockPos(x, 70, 0), wind, 20F, 40, level);
    }

    @Test
    void underDestructionRemovesExposedBlocksAndOpensDoorsUnderRoof() {
        set(Blocks.BEDROCK, 0, 70, 0);
        set(Blocks.OAK_PLANKS, 0, 69, 0);
        set(Blocks.BEDROCK, 5, 70, 0);
        set(Blocks.OAK_DOOR, 5, 69, 0);
        // The planks under bedrock are removed at wind 200; the door under its roof at 150 must be
        // opened instead.
        under(0, 200);
        under(5, 150);
        assertEquals(Blocks.AIR, at(0, 69, 0));
        assertTrue(level.getBlockState(new BlockPos(5, 69, 0)).getValue(DoorBlock.OPEN));
        // a blacklisted-tag block needs air on two opposite sides; on a chunk's west edge the west side is in the next chunk
        ServerConfig.blacklistedBlockTags.add(BlockTags.PLANKS);
        set(Blocks.BEDROCK, 16, 70, 0);
        set(Blocks.OAK_PLANKS, 16, 69, 0);
        set(Blocks.BEDROCK, 16, 69, 1);
        set(Blocks.BEDROCK, 31, 69, 0);
        // Bedrock at z + 1 closes the north-south pair, so only the east-west pair can qualify,
        // and its west side lies in chunk 0.
        under(16, 200);
        assertEquals(Blocks.AIR, at(16, 69, 0));
    }

    @Test
    void dirtDestructionLiftsExposedDirtOnly() {
        player(10.5, 64, 20.5);
        set(Blocks.BEDROCK, 10, 63, 0);
        set(Blocks.DIRT, 10, 64, 0);
        set(Blocks.STONE, 14, 64, 0);
        // on the chunk's west edge, open east and west only: the west side is in the next chunk
        set(Blocks.BEDROCK, 0, 63, 0);
        set(Blocks.DIRT, 0, 64, 0);
        set(Blocks.BEDROCK, 0, 64, 1);
        set(Blocks.STONE, 15, 64, 0);
        // All three sites go through chunk 0 with strength 200; stone at x 14 must stay in place.
        for (int x : new int[] {10, 14, 0}) DestructionMethods.dirtDestruction(level.getChunk(0, 0), new BlockPos(x, 64, 0), 200, 20F, 5, level);
        assertEquals(Blocks.AIR, at(10, 64, 0));
        assertEquals(Blocks.STONE, at(14, 64, 0));
        assertEquals(Blocks.AIR, at(0, 64, 0));
        // The lifted dirt shows up as a MovingBlock entity near its old spot.
        assertTrue(level.getEntities(null, new AABB(9, 63, -1, 12, 66, 2)).stream()
                .anyMatch(e -> e instanceof MovingBlock m && m.getBlockState().is(Blocks.DIRT)));
    }
}
