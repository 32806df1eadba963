/*
 * Sets up the mod when the loader builds it. The constructor registers content, listeners and the
 * network payload handler, registers DamageConfig.SPEC as a server config, and on the client adds
 * a config screen. It then attempts to initialise optional compatibility, keeps loading if that
 * throws, and registers the mod as a weather addon. The nested CommonModEvents class records once
 * whether the extra mod is present, and DamageConfig reads that flag while building its comment
 * text.
 */
package net.fendemex.modifiedtornadodamage;

import com.mojang.logging.LogUtils;

import dev.protomanly.pmweather.addons.AddonHelper;
import dev.protomanly.pmweather.addons.AddonInfo;

import java.util.ArrayList;

import net.fendemex.modifiedtornadodamage.Compat.NaturalRegrowth;
import net.fendemex.modifiedtornadodamage.block.ModBlocks;
import net.fendemex.modifiedtornadodamage.block.entity.ModBlockEntities;
import net.fendemex.modifiedtornadodamage.config.screens.DamageConfigScreen;
import net.fendemex.modifiedtornadodamage.item.ModItems;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfig;
import net.fendemex.modifiedtornadodamage.ui.ModTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(ModifiedTornadoDamage.MODID)
public class ModifiedTornadoDamage {

    public static final String MODID = "modifiedtornadodamage";

    /**
     * Shared logger, also used by DamageConfig to report list entries.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public ModifiedTornadoDamage(final IEventBus modEventBus, final ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        // Puts this instance on the game event bus, which is how onServerStarting is found.
        NeoForge.EVENT_BUS.register(this);

        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModTabs.CREATIVE_TABS.register(modEventBus);
        modEventBus.addListener(this::addCreative);
        // Lets the packet class register its payload handlers on the mod bus.
        modEventBus.addListener(PacketUpdateServerConfig::register);

        // As a SERVER config, its load and reload events are what DamageConfig.onLoad filters on
        // by spec identity.
        modContainer.registerConfig(ModConfig.Type.SERVER, DamageConfig.SPEC);
        // Only clients register the screen factory, since the screen is a client GUI class.
        if (FMLEnvironment.dist.isClient()) {
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, (container, parent) -> new DamageConfigScreen(parent));
        }

        // Natural regrowth compatibility
        try {
            NaturalRegrowth.initialize();
            LOGGER.info("Initialized Natural regrowth compatibility");
        } catch (Exception e) {
            LOGGER.info("Failed to initialize Natural regrowth compatibility: {}", e.getMessage());
        }

        // Registers the addon with a one-entry list of supported strings.
        AddonHelper.registerAddon(new AddonInfo(modContainer, new ArrayList<>() {{
            add("0.17");
        }}));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Tornado damage loaded");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {}

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

    }

    @EventBusSubscriber(modid = MODID)
    public static class CommonModEvents {
        /**
         * Evaluated once, when the class initialises, so the result does not change after startup.
         */
        public static boolean pmwExtraIsLoaded = ModList.get().isLoaded("pmwextra");

        @SubscribeEvent
        public static void onCommonSetup(FMLClientSetupEvent event) {
        }
    }
}
