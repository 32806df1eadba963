// Stand-in for Minecraft 1.21.1's TrapDoorBlock: trapdoors, with the OPEN property (default false).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Only OPEN exists, default false; game trapdoors also have facing, half, powered and waterlogged.
 */
public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(OPEN, false)));
    }
}
