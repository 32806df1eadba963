// Stand-in for the pmweather mod's mod class: registers its blocks, entity type, server config and game-bus handlers.
package dev.protomanly.pmweather;

import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.config.ServerConfig;
import dev.protomanly.pmweather.entity.ModEntities;
import dev.protomanly.pmweather.event.GameBusEvents;
import java.util.Random;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(PMWeather.MOD_ID)
public class PMWeather {
    public static final String MOD_ID = "pmweather";
    public static final Random RANDOM = new Random();

    public PMWeather(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        modBus.addListener(ModConfigEvent.Loading.class, ServerConfig::onLoad);
        modBus.addListener(ModConfigEvent.Reloading.class, ServerConfig::onLoad);
        NeoForge.EVENT_BUS.register(GameBusEvents.class);
    }
}
