// Stand-in for Minecraft 1.21.1's LevelChunk: a view of one 16x16 column of its level. Reads go to the
// level; like the real chunk, which keeps only its own columns, x and z wrap into this chunk (& 15).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(new BlockPos((this.pos.x << 4) + (pos.getX() & 15), pos.getY(), (this.pos.z << 4) + (pos.getZ() & 15)));
    }
}
