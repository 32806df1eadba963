// Stand-in for the pmweather mod's server config (serverconfig/pmweather-server.toml): spec entries copied into public static
// fields when the config loads. Block strengths and blacklists are plain collections here (filled by whoever needs them).
package dev.protomanly.pmweather.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final ModConfigSpec.ConfigValue<List<? extends String>> VALID_DIMENSIONS = BUILDER
            .comment("Dimensions that have weather")
            .defineListAllowEmpty("validDimensions", () -> List.of("minecraft:overworld"), () -> "minecraft:overworld",
                    o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
    private static final ModConfigSpec.DoubleValue CLOUD_LAYER_HEIGHT = BUILDER
            .comment("Height of the storm cloud layer").defineInRange("cloudLayerHeight", 350.0, 0.0, 100000.0);
    private static final ModConfigSpec.DoubleValue MAX_STORM_SIZE = BUILDER
            .comment("Largest storm size in blocks").defineInRange("maxStormSize", 512.0, 16.0, 100000.0);
    private static final ModConfigSpec.IntValue MAX_BLOCKS_DAMAGED_PER_TICK = BUILDER
            .comment("Most blocks a storm may damage per tick").defineInRange("maxBlocksDamagedPerTick", 40000, 0, Integer.MAX_VALUE);
    private static final ModConfigSpec.IntValue MAX_CHUNKS_LOADED_PER_5_TICKS = BUILDER
            .comment("Most chunks a storm may force per 5 ticks").defineInRange("maxChunksLoadedPer5Ticks", 8, 0, 1024);
    private static final ModConfigSpec.BooleanValue DAMAGE_EVERY_5TH_TICK = BUILDER
            .comment("Damage blocks only every 5th tick (with 5 times the chance)").define("damageEvery5thTick", false);
    private static final ModConfigSpec.DoubleValue STORM_RISK = BUILDER
            .comment("Risk of storms spawning").defineInRange("stormRisk", 0.5, 0.0, 1.0);
    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Null until the config has loaded. */
    public static Set<ResourceKey<Level>> validDimensions;
    public static double cloudLayerHeight;
    public static double maxStormSize;
    public static int maxBlocksDamagedPerTick;
    public static int maxChunksLoadedPer5Ticks;
    public static boolean damageEvery5thTick;
    public static double stormRisk;
    public static final Map<Block, Float> blockStrengths = new HashMap<>();
    public static final List<Block> blacklistedBlocks = new ArrayList<>();
    public static final List<TagKey<Block>> blacklistedBlockTags = new ArrayList<>();

    public static void onLoad(ModConfigEvent event) {
        validDimensions = VALID_DIMENSIONS.get().stream()
                .map(id -> ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id))).collect(Collectors.toSet());
        cloudLayerHeight = CLOUD_LAYER_HEIGHT.get();
        maxStormSize = MAX_STORM_SIZE.get();
        maxBlocksDamagedPerTick = MAX_BLOCKS_DAMAGED_PER_TICK.get();
        maxChunksLoadedPer5Ticks = MAX_CHUNKS_LOADED_PER_5_TICKS.get();
        damageEvery5thTick = DAMAGE_EVERY_5TH_TICK.get();
        stormRisk = STORM_RISK.get();
    }
}
