/*
 * Checks the damage that flying MovingBlock entities deal to players whose bounding box they
 * overlap. block() spawns a stone MovingBlock at a given point, and Weather.player puts a survival
 * player on stone at y 0 with full health. After one level.tick the players' health shows whether
 * the block hit them. The DamageConfig.blocksHurt switch turns the damage off.
 */
package net.fendemex.modifiedtornadodamage.server;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.entity.ModEntities;
import dev.protomanly.pmweather.entity.MovingBlock;
import dev.protomanly.pmweather.weather.Storm;
import java.nio.file.Path;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyingBlockTest {
    private static MovingBlock block(ServerLevel level, double x, double y, double z) {
        MovingBlock b = new MovingBlock(ModEntities.MOVING_BLOCK.get(), level);
        b.setBlockState(Blocks.STONE.defaultBlockState());
        b.setPos(x, y, z);
        level.addFreshEntity(b);
        return b;
    }

    @Test
    void movingBlockInPlayersBoxHurts(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        ServerPlayer player = Weather.player(level, 0, 0);
        // Half a block east of centre and 1.5 above the feet, inside the box of the player
        // standing at the origin.
        MovingBlock b = block(level, 0.3, 1.5, 0);
        level.tick();
        // Upper reference for damage: square root of the stone's strength divided by 1.5; the
        // accepted damage band is 0.2 to 1.2 times this, with a small tolerance for float
        // rounding.
        double max = Math.sqrt(Storm.getBlockStrength(Blocks.STONE, level, null)) / 1.5;
        // Players start at 20 health, so the damage taken is whatever is missing from 20.
        float damage = 20 - player.getHealth();
        assertTrue(damage >= 0.2 * max - 1e-4 && damage <= 1.2 * max + 1e-4, "damage " + damage);
        assertEquals("fallingBlock", player.getLastDamageSource().getMsgId());
        assertSame(b, player.getLastDamageSource().getDirectEntity());
    }

    @Test
    void onlyInsideTheBoxAndWhenEnabled(@TempDir Path dir) {
        ServerLevel level = TestHost.world(dir);
        ServerPlayer clear = Weather.player(level, 0, 0);
        // One block above the player's head and one 1.2 blocks to the side: both lie outside the
        // box, so clear takes no damage.
        block(level, 0, 3.5, 0);
        block(level, 1.2, 0, 0);
        ServerPlayer riding = Weather.player(level, 100, 0);
        // Riding a minecart does not protect the player: the block at the cart rider's position
        // still hurts them.
        riding.startRiding(new Minecart(level, 100, 0, 0));
        block(level, 100, 0.5, 0);
        ServerPlayer off = Weather.player(level, 200, 0);
        level.tick();
        assertEquals(20, clear.getHealth());
        assertTrue(riding.getHealth() < 20);
        // With blocksHurt off, a block placed right inside off's box leaves its health at 20.
        DamageConfig.blocksHurt = false;
        block(level, 200, 0.5, 0);
        level.tick();
        assertEquals(20, off.getHealth());
    }
}
