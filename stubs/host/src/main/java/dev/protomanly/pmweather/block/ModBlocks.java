// Stand-in for the pmweather mod's block registrations: the three scoured ground blocks.
package dev.protomanly.pmweather.block;

import dev.protomanly.pmweather.PMWeather;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, PMWeather.MOD_ID);

    public static final DeferredHolder<Block, Block> SCOURED_GRASS = BLOCKS.register("scoured_grass",
            () -> new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final DeferredHolder<Block, Block> MEDIUM_SCOURING = BLOCKS.register("medium_scouring",
            () -> new Block(BlockBehaviour.Properties.of().strength(0.55F)));
    public static final DeferredHolder<Block, Block> HEAVY_SCOURING = BLOCKS.register("heavy_scouring",
            () -> new Block(BlockBehaviour.Properties.of().strength(0.5F)));
}
