/*
 * Runs the three StormBase scenarios against a Supercell built at spawn, then adds two fire whirl
 * tests. One checks that a boat under a roof is pulled after one level tick; the other checks that
 * blockDestruction and entityGrabbing gate the whirl's block damage and its pull on debris.
 */
package net.fendemex.modifiedtornadodamage.storm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.weather.storms.FireWhirl;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.Supercell;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SupercellTest extends StormBase {
    /**
     * The supercell is not passed through setUp, so supercellRules sees its spawn-time windspeed;
     * the other two scenarios call setUp on it themselves.
     */
    Supercell supercell() {
        return new Supercell(new StormSpawnProperties(handler, level, null, Vec3.ZERO));
    }

    FireWhirl whirl() {
        // Every fire whirl here has wind 150 and width 10 at the shared centre.
        return setUp(new FireWhirl(new StormSpawnProperties(handler, level, null, Vec3.ZERO)), 150, 10);
    }

    @Test
    void supercellForcesChunksAheadOfItsMotion() {
        forcesChunksAhead(supercell());
    }

    @Test
    void supercellWindspeedScanAndDestruction() {
        supercellRules(this::supercell);
    }

    @Test
    void supercellPullsExposedEntitiesUnderCover() {
        pullsExposedUnderCover(supercell());
    }

    @Test
    void fireWhirlPullsExposedEntitiesUnderCover() {
        // The roof covers x 1 to 3 and z -1 to 1 at y 66, with the boat under its middle.
        box(Blocks.BEDROCK, 1, 66, -1, 3, 1);
        var covered = boat(2.5, 64, 0.5);
        handler.addStorm(whirl());
        level.tick();
        assertTrue(moved(covered));
    }

    @Test
    void fireWhirlDestructionAndGrabbingFollowConfig() {
        FireWhirl w = whirl();
        set(Blocks.STONE, 1, 64, 0);
        DamageConfig.blockDestruction = false;
        w.tick();
        assertEquals(Blocks.STONE, at(1, 64, 0));
        DamageConfig.blockDestruction = true;
        w.tick();
        assertEquals(Blocks.AIR, at(1, 64, 0));
        DamageConfig.entityGrabbing = false;
        MovingBlock block = debris(-2.5, 64, 0.5);
        w.tick();
        assertFalse(moved(block));
    }
}
