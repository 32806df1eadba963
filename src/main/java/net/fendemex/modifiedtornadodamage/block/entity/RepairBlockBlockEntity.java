/*
 * Block entity for the repair block that copies its own coordinates into int fields when built and
 * holds timing fields; its tick hook has an empty body.
 */
package net.fendemex.modifiedtornadodamage.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RepairBlockBlockEntity extends BlockEntity {
    int xPos = 0;
    int yPos = 0;
    int zPos = 0;
    int typeOfBlock;
    int logAxis;

    private double currentTime;

    private double timeForLogs = 0;

    /**
     * Math.random() is in [0, 1), so each entity gets its own delay from 300 up to but not
     * including 310.
     */
    private double timeToPlace = 300 + Math.random() * 10; //time for placing blocks

    private int time_divisor = 1;
    public RepairBlockBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.REPAIR_BLOCK_BE.get(), pos, blockState);
        // The position is read once here; later moves of this entity would not update these
        // fields.
        xPos = pos.getX();
        yPos = pos.getY();
        zPos = pos.getZ();

    }

    public void tick(Level level, BlockPos blockPos, BlockState blockState) {

    }
}
