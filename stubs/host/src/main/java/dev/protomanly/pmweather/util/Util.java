// Stand-in for the pmweather mod's Util: the block blacklist check.
package dev.protomanly.pmweather.util;

import dev.protomanly.pmweather.config.ServerConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public class Util {
    public static boolean isBlacklisted(Block block, ServerLevel level, BlockPos pos) {
        return ServerConfig.blacklistedBlocks.contains(block)
                || ServerConfig.blacklistedBlockTags.stream().anyMatch(tag -> block.defaultBlockState().is(tag));
    }
}
