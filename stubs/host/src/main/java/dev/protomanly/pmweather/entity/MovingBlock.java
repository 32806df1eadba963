// Stand-in for the pmweather mod's MovingBlock: a block carried by the wind; it falls and is gone after 200 ticks or on landing.
package dev.protomanly.pmweather.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class MovingBlock extends Entity {
    private BlockState blockState = Blocks.STONE.defaultBlockState();
    private BlockPos startPos = BlockPos.ZERO;

    public MovingBlock(EntityType<? extends MovingBlock> type, Level level) {
        super(type, level);
    }

    public void setStartPos(BlockPos startPos) {
        this.startPos = startPos;
    }

    public BlockPos getStartPos() {
        return startPos;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Override
    public void tick() {
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        super.tick();
        if (tickCount > 200 || tickCount > 5 && onGround()) {
            discard();
        }
    }
}
