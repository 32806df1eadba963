/*
 * A block that carries a TornadoDeflectorBlockEntity and has that entity ticked. getTicker hands
 * each tick to the block entity's tick method with the level, position and state of that tick, and
 * it does not check which side the level is on.
 */
package net.fendemex.modifiedtornadodamage.block;

import net.fendemex.modifiedtornadodamage.block.entity.ModBlockEntities;
import net.fendemex.modifiedtornadodamage.block.entity.TornadoDeflectorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TornadoDeflectorBlock extends Block implements EntityBlock {
    public TornadoDeflectorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TornadoDeflectorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other block entity type gets no ticker, and this check is what lets the cast in the
        // lambda below hold.
        if (type != ModBlockEntities.TORNADO_DEFLECTOR_BLOCK_BE.get())
            return null;
        // The lambda's own parameters are passed on, not the level and state given to getTicker,
        // so each tick sees its current state.
        return (tickLevel, pos, tickState, blockEntity) -> ((TornadoDeflectorBlockEntity) blockEntity).tick(tickLevel, pos, tickState);
    }
}
