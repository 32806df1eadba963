/*
 * Runs the shared StormBase checks against the EnhSupercell storm type. Those checks cover forcing
 * chunks ahead of the storm, the windspeed scan and destruction rules, and pulling exposed
 * entities under cover. It also checks that removing an overhang is routed through
 * NaturalRegrowthCompat. The class is tagged extras so that it can be run separately.
 */
package net.fendemex.modifiedtornadodamage.storm;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import net.axes.naturalregrowth.compat.NaturalRegrowthCompat;
import net.hezi.pmwextra.storms.EnhSupercell;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

@Tag("extras")
class ExtrasTest extends StormBase {
    // cast through Object: the untagged run (without PMW Extra) must still load this class
    Storm enh() {
        return (Storm) (Object) new EnhSupercell(new StormSpawnProperties(handler, level, null, Vec3.ZERO));
    }

    @Test
    void enhSupercellForcesChunksAheadOfItsMotion() {
        forcesChunksAhead(enh());
    }

    @Test
    void enhSupercellWindspeedScanAndDestruction() {
        // A factory is passed, so supercellRules can build each storm it needs.
        supercellRules(this::enh);
    }

    @Test
    void enhSupercellPullsExposedEntitiesUnderCover() {
        pullsExposedUnderCover(enh());
    }

    @Test
    void overhangRemovalGoesThroughNaturalRegrowth() {
        Storm s = tornado(200, 40);
        player(0.5, 64, 40.5);
        // The storm is ticked once before the damage call.
        s.tick();
        set(Blocks.BEDROCK, 10, 70, 0);
        set(Blocks.OAK_PLANKS, 10, 69, 0);
        // REMOVED is static, so it is cleared to drop entries from earlier tests.
        NaturalRegrowthCompat.REMOVED.clear();
        damage(s, 10, 70, 0, 200, 1F, 40);
        assertEquals(Blocks.AIR, at(10, 69, 0));
        // The removed plank's position is recorded exactly once by the compat layer.
        assertEquals(java.util.List.of(new BlockPos(10, 69, 0)), NaturalRegrowthCompat.REMOVED);
    }
}
