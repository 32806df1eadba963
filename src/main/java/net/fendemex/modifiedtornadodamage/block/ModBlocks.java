/*
 * Declares the mod's blocks in a deferred register under the "modifiedtornadodamage" namespace.
 * Each block made through registerBlock also gets a block item of the same name in ModItems.ITEMS.
 * Nothing is created until register hands BLOCKS to an event bus and the registry fills.
 */
package net.fendemex.modifiedtornadodamage.block;

import java.util.function.Supplier;

import net.fendemex.modifiedtornadodamage.item.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "modifiedtornadodamage");

    /**
     * The supplier is not run here; the deflector block is built only when the block registry
     * fills, with a strength of 3.
     */
    public static final DeferredHolder<Block, Block> TORNADO_DEFLECTOR_BLOCK = registerBlock("tornado_deflector_block",
            () -> new TornadoDeflectorBlock(BlockBehaviour.Properties.of().strength(3.0F)));

    /**
     * Registers the block and its block item under the same name, so the creative tab can accept it.
     */
    private static DeferredHolder<Block, Block> registerBlock(String name, Supplier<Block> block) {
        DeferredHolder<Block, Block> holder = BLOCKS.register(name, block);
        // holder.get() sits inside the item supplier because the block does not exist yet when
        // this line runs; it resolves later because blocks are registered before items.
        ModItems.ITEMS.register(name, () -> new BlockItem(holder.get(), new Item.Properties()));
        return holder;
    }

    /**
     * Registers only the blocks; the block items reach the game only if ModItems.ITEMS is
     * registered on the bus as well.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
