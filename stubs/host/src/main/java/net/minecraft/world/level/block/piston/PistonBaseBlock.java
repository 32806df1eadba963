// Stand-in for Minecraft 1.21.1's PistonBaseBlock: pistons, with the EXTENDED property (default false).
package net.minecraft.world.level.block.piston;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Ignores isSticky and has only EXTENDED, default false, where the game also has FACING.
 */
public class PistonBaseBlock extends Block {
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;

    public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(EXTENDED, false)));
    }
}
