/*
 * Declares the mod's block entity types in a deferred register under the "modifiedtornadodamage"
 * namespace. The suppliers resolve only after register(eventBus) has attached the register to the
 * mod event bus and registration has run, so get() must not be called before then.
 */
package net.fendemex.modifiedtornadodamage.block.entity;

import java.util.function.Supplier;

import net.fendemex.modifiedtornadodamage.block.ModBlocks;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "modifiedtornadodamage");


    /**
     * The factory runs during registration, so ModBlocks.TORNADO_DEFLECTOR_BLOCK must already be
     * registered by that point; build(null) supplies no data-fixer type.
     */
    public static final Supplier<BlockEntityType<TornadoDeflectorBlockEntity>> TORNADO_DEFLECTOR_BLOCK_BE =
            BLOCK_ENTITIES.register("tornado_deflector_block_be", () ->
                    BlockEntityType.Builder.of(TornadoDeflectorBlockEntity::new,
                            ModBlocks.TORNADO_DEFLECTOR_BLOCK.get()).build(null));

    /**
     * The repair block has no block of its own yet, so the type lists no valid blocks.
     */
    public static final Supplier<BlockEntityType<RepairBlockBlockEntity>> REPAIR_BLOCK_BE =
            BLOCK_ENTITIES.register("repair_block_be", () ->
                    BlockEntityType.Builder.of(RepairBlockBlockEntity::new).build(null));

    /**
     * Must be called with the mod event bus during mod construction, or neither type is created.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
