package net.fendemex.modifiedtornadodamage.DamageUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Tells whether the wind outside reaches a spot under cover: looking out along the four horizontal
 * directions, a block that blocks motion closes a direction, and a column open to the sky at the
 * spot's height lets the wind in.
 */
public class DamageUtil {

    public static boolean canWindAffectLight(Vec3 pos, Level level) {
        return windReaches(pos, level, 1);
    }

    public static boolean canWindAffectPlayer(Vec3 pos, Level level) {
        return windReaches(pos, level, 2);
    }

    /**
     * Looser than the light test, for stronger winds only.
     */
    public static boolean canWindAffectHeavy(Vec3 pos, Level level) {
        return windReaches(pos, level, 3);
    }

    private static boolean windReaches(Vec3 pos, Level level, int reach) {
        BlockPos spot = BlockPos.containing(pos);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int i = 1; i <= reach; i++) {
                BlockPos check = spot.relative(direction, i);
                if (level.getBlockState(check).blocksMotion())
                    break;
                if (check.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING, check.getX(), check.getZ()))
                    return true;
            }
        }
        return false;
    }
}
