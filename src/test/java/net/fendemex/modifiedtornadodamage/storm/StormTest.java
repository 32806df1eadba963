/*
 * Checks, one scenario per test, how storm damage follows the config. The scenarios cover doors
 * and exposed blocks under a roof near a player, ground scouring stages and the strength modifier,
 * grabbing under overhangs and roofs, blacklist exceptions for scouring and proximity grabbing,
 * and the chunk distance, growth and speed settings. Each test builds its storm with the StormBase
 * helpers and drives it through level ticks, direct tick calls or repeated doDamage calls at one
 * position. It then reads back blocks, entities, forced chunks or storm fields.
 */
package net.fendemex.modifiedtornadodamage.storm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.data.ReinforcementManager;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.level.ChunkLoading;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.Supercell;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class StormTest extends StormBase {
    @Test
    void tornadoNearPlayerOpensDoorAndStripsExposedBlocksUnderRoof() {
        // A 7 x 7 bedrock roof at y 70 spans x and z -3 to 3; under it go a door at the centre,
        // planks at the east edge, bedrock at the west edge and blacklisted glass at the south
        // edge.
        box(Blocks.BEDROCK, -3, 70, -3, 3, 3);
        set(Blocks.OAK_DOOR, 0, 69, 0);
        set(Blocks.OAK_PLANKS, 3, 69, 0);
        set(Blocks.BEDROCK, -3, 69, 0);
        set(Blocks.GLASS, 0, 69, 3);
        ServerConfig.blacklistedBlocks.add(Blocks.GLASS);
        // The player stands 30 blocks south, and the storm is added to the handler so that
        // level.tick drives it.
        player(0.5, 64, 30.5);
        handler.addStorm(setUp(new Supercell(new StormSpawnProperties(handler, level, null, Vec3.ZERO)), 200, 40));
        boolean opened = false;
        // The door is sampled on every tick, and |= keeps any tick on which it was open, since it
        // may be shut again by the end of the loop.
        for (int i = 0; i < 60; i++) {
            level.tick();
            opened |= level.getBlockState(new BlockPos(0, 69, 0)).getValue(DoorBlock.OPEN);
        }
        assertTrue(opened);
        assertFalse(level.sounds.isEmpty());
        assertEquals(Blocks.AIR, at(3, 69, 0));
        assertEquals(Blocks.BEDROCK, at(-3, 69, 0));
        assertEquals(Blocks.GLASS, at(0, 69, 3));
    }

    @Test
    void scouringAndStrengthFollowConfig() {
        DamageConfig.dirtGrabbing = false;
        // With dirtGrabbing off, the block at the origin must only change kind at each step; none
        // of the expected results is air.
        Storm s = tornado(200, 40);
        set(Blocks.GRASS_BLOCK, 0, 64, 0);
        double[] winds = {145, 160, 195, 230, 250};
        Object[] expect = {Blocks.GRASS_BLOCK, ModBlocks.SCOURED_GRASS.get(), ModBlocks.SCOURED_GRASS.get(),
                ModBlocks.MEDIUM_SCOURING.get(), ModBlocks.HEAVY_SCOURING.get()};
        // The same position is damaged at rising winds, so each stage starts from the previous
        // result: 145 leaves grass, 160 and 195 give scoured grass, 230 gives medium scouring and
        // 250 heavy scouring.
        for (int i = 0; i < winds.length; i++) {
            damage(s, 0, 64, 0, winds[i], 1F, 1);
            assertEquals(expect[i], at(0, 64, 0), "wind " + winds[i]);
        }
        // With groundScouring off, a fresh grass block survives even wind 300.
        DamageConfig.groundScouring = false;
        set(Blocks.GRASS_BLOCK, 0, 64, 0);
        damage(s, 0, 64, 0, 300, 1F, 1);
        assertEquals(Blocks.GRASS_BLOCK, at(0, 64, 0));

        // At a strength modifier of 1.5, the stone's breaking point lies between wind 130 and 136,
        // and one call at each brackets it.
        DamageConfig.blockstrengthModifier = 1.5;
        set(Blocks.STONE, 5, 64, 0);
        damage(s, 5, 64, 0, 130, 1F, 1);
        assertEquals(Blocks.STONE, at(5, 64, 0));
        damage(s, 5, 64, 0, 136, 1F, 1);
        assertEquals(Blocks.AIR, at(5, 64, 0));
    }

    @Test
    void overhangGrabbingRulesNearPlayer() {
        // Leaves under a bedrock overhang at (10, 69, 0) are hit by 40 damage calls aimed at the
        // bedrock above; with no player nearby they must stay.
        Storm s = tornado(200, 40);
        set(Blocks.BEDROCK, 10, 70, 0);
        set(Blocks.OAK_LEAVES, 10, 69, 0);
        s.tick();
        damage(s, 10, 70, 0, 200, 1F, 40);
        assertEquals(Blocks.OAK_LEAVES, at(10, 69, 0), "no player near");
        // After a player is added 40 blocks south and the storm ticks once, the same damage strips
        // the leaves, and the torn-off leaf kind is stored in ReinforcementManager under the
        // leaf's position.
        player(0.5, 64, 40.5);
        s.tick();
        damage(s, 10, 70, 0, 200, 1F, 40);
        assertEquals(Blocks.AIR, at(10, 69, 0));
        assertEquals(Blocks.OAK_LEAVES, ReinforcementManager.get(level).leafData.get(new BlockPos(10, 69, 0)));

        // special-rule gravel: open to the east only, then east and west
        set(Blocks.BEDROCK, 0, 70, 0);
        set(Blocks.GRAVEL, 0, 69, 0);
        // Bedrock to the west, north, south and below leaves the gravel open only toward x 1; that
        // is not enough, but clearing the west side as well lets the wind take it.
        for (BlockPos p : new BlockPos[] {new BlockPos(-1, 69, 0), new BlockPos(0, 69, 1), new BlockPos(0, 69, -1), new BlockPos(0, 68, 0)})
            level.setBlockAndUpdate(p, Blocks.BEDROCK.defaultBlockState());
        damage(s, 0, 70, 0, 200, 1F, 40);
        assertEquals(Blocks.GRAVEL, at(0, 69, 0));
        set(Blocks.AIR, -1, 69, 0);
        damage(s, 0, 70, 0, 200, 1F, 40);
        assertEquals(Blocks.AIR, at(0, 69, 0));

        // under a 5x5 roof the open sky is 3 blocks out: only the heavy reach (wind > 250) gets there
        box(Blocks.BEDROCK, 18, 70, -2, 22, 2);
        set(Blocks.OAK_PLANKS, 20, 69, 0);
        damage(s, 20, 70, 0, 240, 1F, 40);
        assertEquals(Blocks.OAK_PLANKS, at(20, 69, 0));
        damage(s, 20, 70, 0, 260, 1F, 40);
        assertEquals(Blocks.AIR, at(20, 69, 0));
    }

    @Test
    void groundScouringDirtAndProximityGrabbing() {
        // DIRT-tagged blocks and gravel are blacklisted, yet the assertions expect scouring and
        // proximity grabbing to act on them anyway.
        ServerConfig.blacklistedBlockTags.add(BlockTags.DIRT);
        ServerConfig.blacklistedBlocks.add(Blocks.GRAVEL);
        DamageConfig.playerProximityGrabbing = true;
        Storm s = tornado(300, 40);
        player(10.5, 64, 20.5);
        set(Blocks.PODZOL, 0, 64, 0);
        // A percAdj of 50 with wind 240 must turn podzol into plain dirt rather than a scoured
        // block.
        damage(s, 0, 64, 0, 240, 50F, 1);
        assertEquals(Blocks.DIRT, at(0, 64, 0));

        set(Blocks.BEDROCK, 10, 63, 0);
        set(Blocks.GRAVEL, 10, 64, 0);
        // Wind 100 removes gravel resting on bedrock 10 blocks east, with the player at (10.5, 64,
        // 20.5), and the gravel must reappear as a MovingBlock inside the surrounding box.
        damage(s, 10, 64, 0, 100, 1F, 1);
        assertEquals(Blocks.AIR, at(10, 64, 0));
        assertTrue(level.getEntities(null, new AABB(9, 63, -1, 12, 66, 2)).stream()
                .anyMatch(e -> e instanceof MovingBlock m && m.getBlockState().is(Blocks.GRAVEL)));

        // A solid 5 x 5 x 3 dirt block at x 18 to 22 and y 62 to 64 resists wind 280 until a
        // player stands below it at y 50.
        for (int y = 62; y <= 64; y++) box(Blocks.DIRT, 18, y, -2, 22, 2);
        damage(s, 20, 64, 0, 280, 1F, 1);
        assertEquals(Blocks.DIRT, at(20, 64, 0), "no player below");
        player(20.5, 50, 0.5);
        damage(s, 20, 64, 0, 280, 1F, 1);
        assertEquals(Blocks.AIR, at(20, 64, 0));
    }

    @Test
    void chunkDistanceGrowthSpeedAndPullFollowConfig() {
        // With chunkDistance 150, the player first stands 200 and then 160 blocks south of the
        // centre: no chunks are forced at 200, some are at 160. With entityGrabbing off the boat
        // stays still while the debris is still pushed.
        DamageConfig.chunkDistance = 150;
        DamageConfig.entityGrabbing = false;
        Storm s = tornado(100, 40);
        ServerPlayer p = player(0.5, 64, 200.5);
        Boat boat = boat(5.5, 64, 0.5);
        MovingBlock block = debris(5.5, 64, 0.5);
        s.tick();
        assertNull(ChunkLoading.FORCED.get(s.ID));
        assertFalse(moved(boat));
        assertTrue(moved(block));
        p.setPos(0.5, 64, 160.5);
        s.tick();
        assertFalse(ChunkLoading.FORCED.get(s.ID).isEmpty());

        // With stormSpeedModifier 2, a storm built with 5F must exceed wind 250, and its growth is
        // 80 and 30 scaled by 250 over maxWindspeed and truncated; at 320 that gives 80 x 0.78125
        // = 62.5, so 62, and 30 x 0.78125 = 23.4375, so 23.
        DamageConfig.stormSpeedModifier = 2;
        Storm g = new Storm(handler, level, 5F);
        assertTrue(g.maxWindspeed > 250);
        assertEquals((int) (80 * (250f / g.maxWindspeed)), g.windGrowth);
        assertEquals((int) (30 * (250f / g.maxWindspeed)), g.widthGrowth);
        // Lowering maxWindspeed to 200 and recalculating must give 40 and 15, half of the 80 and
        // 30 that the scaling above starts from.
        g.maxWindspeed = 200;
        g.recalc();
        assertEquals(40, g.windGrowth);
        assertEquals(15, g.widthGrowth);
        g.velocity = new Vec3(0.1, 0, 0);
        g.tick();
        // One tick from an x velocity of 0.1 must add exactly the given amount; the 1e-9 tolerance
        // leaves room for rounding only.
        assertEquals(0.1 + 0.0181818176060915, g.velocity.x, 1e-9);
    }
}
