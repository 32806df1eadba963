// Stand-in for Minecraft 1.21.1's BuiltInRegistries. REGISTRY holds every registry by its key's id
// (the loader's DeferredRegister.create(ResourceKey, ...) looks registries up there).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    /**
     * Minecraft's item registry defaults to air and its entity type registry to pig; this stub
     * gives both no default.
     */
    public static final Registry<Item> ITEM = create(Registries.ITEM, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);

    static {
        Bootstrap.bootStrap();
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        return REGISTRY.register(key.location(), new Registry<>(key, defaultKey));
    }
}
