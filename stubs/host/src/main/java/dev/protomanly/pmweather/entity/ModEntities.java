// Stand-in for the pmweather mod's entity registrations: the MovingBlock type.
package dev.protomanly.pmweather.entity;

import dev.protomanly.pmweather.PMWeather;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, PMWeather.MOD_ID);

    public static final DeferredHolder<EntityType<?>, EntityType<MovingBlock>> MOVING_BLOCK = ENTITY_TYPES.register("moving_block",
            () -> EntityType.Builder.<MovingBlock>of(MovingBlock::new, MobCategory.MISC).sized(1F, 1F).build("moving_block"));
}
