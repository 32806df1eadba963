package net.fendemex.modifiedtornadodamage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Keeps each setting as a spec entry plus a public static field. onLoad copies the entries into
 * the fields, so the fields hold Java defaults (false, 0, null) until a config has loaded.
 */
@EventBusSubscriber(modid = ModifiedTornadoDamage.MODID)
public class DamageConfig {
    /**
     * Static initializers run top to bottom, so these strings and the block below must stay above
     * BUILDER. ENTITY_GRABBING reads entityComment while it is being defined.
     */
    private static String scanningConfigComment =
        "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag";
    private static String entityComment = "Turns on/off all living entity grabbing";

    static {
        // Reading this flag initializes CommonModEvents, which queries ModList. That list must
        // already exist when DamageConfig is first loaded.
        if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
            scanningConfigComment = "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag\nPMW Extra is loaded, this option is ignored here, set it in the Extra config: Enhanced damage";
            entityComment = "Turns on/off all living entity grabbing";
        }
    }


    /**
     * Every spec field below is defined on this builder in declaration order. SPEC at the end must
     * be built after all of them.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Destruction
    private static final ModConfigSpec.BooleanValue BLOCK_DESTRUCTION = BUILDER.push("destruction")
        .comment("Turn all block destruction on or off")
        .define("blockdestruction", true);
    public static boolean blockDestruction;

    private static final ModConfigSpec.BooleanValue DAMAGE_SCAN_SHIFT = BUILDER
        .comment("Shift the most common block scanning chance into the strongest winds ")
        .define("shiftscanning", true);
    public static boolean damageScanShift;

    private static final ModConfigSpec.IntValue CHUNK_DISTANCE = BUILDER
        .comment(
            "How far away from players (in blocks) storms stop loading chunks and destroying blocks")
        .defineInRange("chunkdistance", 2048, 150, 9999999);
    public static int chunkDistance;

    private static final ModConfigSpec.BooleanValue MOD_GRABBING = BUILDER
        .comment("Turns on/off all additional methods for block grabbing")
        .define("modgrabbing", true);
    public static boolean modGrabbing;

    private static final ModConfigSpec.BooleanValue ENTITY_GRABBING = BUILDER
        .comment(entityComment)
        .define("modentitygrabbing", true);
    public static boolean entityGrabbing;

    private static final ModConfigSpec.BooleanValue ADV_PLAYER_GRABBING = BUILDER
        .comment(
            "Enables player grabbing under overhangs. Turn OFF if experiencing lag")
        .define("advplayergrabbing", true);
    public static boolean advPlayerGrabbing;

    private static final ModConfigSpec.BooleanValue BLOCKS_HURT = BUILDER
            .comment("If flying blocks hurt player")
            .define("blockshurt", true);
    public static boolean blocksHurt;

    private static final ModConfigSpec.BooleanValue DIRT_GRABBING = BUILDER
        .comment(
            "Enables special rules for blocks in special rule lists like dirt")
        .define("dirtgrabbing", true);
    public static boolean dirtGrabbing;

    private static final ModConfigSpec.BooleanValue OVERHANG_GRABBING = BUILDER
        .comment("Enables block grabbing under overhangs")
        .define("overhanggrabbing", true);
    public static boolean overhangGrabbing;

    private static final ModConfigSpec.IntValue NEAR_PLAYER_OVERHANG = BUILDER
        .comment("How far away from player under overhang grabbing occurs. Helps with tick lag")
        .defineInRange("playeroverhanggrabbing", 128, 1, 9999);
    public static int nearPlayerOverhangGrabbing;

    private static final ModConfigSpec.BooleanValue GROUND_SCOURING = BUILDER
        .comment("Enables ground scouring (does not disable block grabbing)")
        .define("groundscouring", true);
    public static boolean groundScouring;

    private static final ModConfigSpec.BooleanValue PLAYER_PROXIMITY_GRABBING = BUILDER
        .comment("Enables tornadoes violently digging for players when close")
        .define("proximitygrabbing", false);
    /**
     * The false initializer only matters before the first load. onLoad overwrites it.
     */
    public static boolean playerProximityGrabbing = false;

    private static final ModConfigSpec.IntValue PROXIMITY_GRABBING_XZ = BUILDER
        .comment(
            "How far away from players in x and z direction (in blocks) tornadoes try to dig to players")
        .defineInRange("proximitygrabbingxz", 5, 1, 20);
    public static int proximityGrabbingXZ;

    private static final ModConfigSpec.IntValue PROXIMITY_GRABBING_Y = BUILDER
        .comment(
            "How far away from players in y direction (in blocks) tornadoes try to dig to players")
        .defineInRange("proximitygrabbingy", 20, 1, 320);
    public static int proximityGrabbingY;

    private static final ModConfigSpec.IntValue DOWN_SCANNING = BUILDER
        .comment(
            "When trying to do destruction under overhangs, how far down from the roof should tornadoes scan blocks. Higher value will cause destruction in lower areas but lag much more")
        .defineInRange("downscanning", 10, 0, 310);
    /**
     * The spec entry is an integer. It widens to double on assignment, so it never holds a
     * fraction.
     */
    public static double downScanning;

    private static final ModConfigSpec.DoubleValue BLOCKSTRENGTH_MODIFIER = BUILDER
        .comment("Multiplier of block strengths")
        .defineInRange("blockstrengthmultiplier", 1.0, 0.8, 1.5);
    public static double blockstrengthModifier;

    /**
     * The validator accepts an entry only if it parses as a resource location and names a block in
     * the registry. New list elements start as "minecraft:".
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SCOURABLE_BLOCKS = BUILDER
            .comment(
                    "List of additional blocks that can be scoured besides grass (turned into dirt)")
            .defineListAllowEmpty("scourableblocks", () -> new ArrayList<>() {{add("minecraft:moss_block"); add("minecraft:coarse_dirt"); add("minecraft:podzol"); add("minecraft:mycelium"); add("minecraft:rooted_dirt");}}, () -> "minecraft:", e -> e instanceof String string && (Objects.nonNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(string))));
    public static List<Block> scourableBlocks;

    private static final ModConfigSpec.ConfigValue<List<? extends String>> POWER_FLASH_BLOCKS = BUILDER
            .comment(
                    "List of blocks that can cause power flashes")
            .defineListAllowEmpty("powerflashblocks", () -> new ArrayList<>() {}, () -> "minecraft:", e -> e instanceof String string && (Objects.nonNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(string))));
    public static List<Block> powerFlashBlocks;

    private static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIAL_GRABBING_BLOCKS = BUILDER
            .comment(
                    "List of blocks that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground. Make sure they are blacklisted in the vanilla PMW config.")
            .defineListAllowEmpty("specialruleblocks", () -> new ArrayList<>() {{
                add("minecraft:gravel"); add("minecraft:farmland"); add("minecraft:dirt_path");
            }}, () -> "minecraft:", e -> e instanceof String string && (Objects.nonNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(string))));
    public static List<Block> specialGrabbingBlocks;

    /**
     * Besides parsing, a tag passes only if it currently has at least one block bound. An empty or
     * unknown tag is rejected.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIAL_GRABBING_BLOCKTAGS = BUILDER
            .comment(
                    "List of block tags that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground, like dirt, stone... Make sure they are blacklisted in the vanilla PMW config.")
            .defineListAllowEmpty("specialruleblocktags", () -> new ArrayList<>() {{
                add("minecraft:dirt"); add("minecraft:base_stone_overworld"); add("minecraft:terracotta"); add("minecraft:badlands_terracotta"); add("minecraft:ice"); add("minecraft:sand");
            }}, () -> "minecraft:", e -> e instanceof String string && !Objects.isNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.getTagOrEmpty(TagKey.create(Registries.BLOCK, ResourceLocation.tryParse(string))).iterator().hasNext());
    public static List<TagKey<Block>> specialGrabbingBlockTags;

    /**
     * pop() closes "destruction" before "othermechanics" opens. Without it, this section would
     * nest inside the previous one.
     */
    private static final ModConfigSpec.BooleanValue DOOR_OPENING = BUILDER.pop()
        .push("othermechanics")
        .comment(
            "If tornadoes are able to swing open the doors. If under overhang grabbing is disabled, this is also disabled")
        .define("dooropening", true);
    public static boolean doorOpening;

    private static final ModConfigSpec.BooleanValue LOG_DECAY = BUILDER
            .comment(
                    "Whether logs should turn into rotted logs. Rotted logs will still turn into saplings or disappear. Turning this OFF will stop natural tree regrowth")
            .define("logdecay", true);
    /**
     * The false initializer only applies before the first load. onLoad overwrites it.
     */
    public static boolean logDecay = false;

    private static final ModConfigSpec.IntValue DEFLECTOR_EFFECT = BUILDER
        .comment("Range of the effect of tornado deflector")
        .defineInRange("deflectoreffect", 200, 50, 16000);
    /**
     * The integer spec value is widened to double in onLoad.
     */
    public static double deflectorEffect;

    private static final ModConfigSpec.DoubleValue STORM_SPEED_MODIFIER = BUILDER
        .comment("Multiplier of tornado forward speeds")
        .defineInRange("stormspeedmultiplier", 1.0, 0.8, 5.0);
    public static double stormSpeedModifier;

    private static final ModConfigSpec.IntValue STORM_SEARCH_DISTANCE = BUILDER
        .comment(
            "Distance at which a weaker tornadic storm will search and start moving towards a stronger one. If merge = ON they will always try to merge if distance < storm width1+ storm width2")
        .defineInRange("stormsearchdistance", 100, 1, 10000);
    public static int stormSearchDistance;

    private static final ModConfigSpec.BooleanValue STORMS_MERGE = BUILDER
        .comment("If storms can merge into one if close enough")
        .define("stormsmerge", true);
    public static boolean stormsMerge;

    private static final ModConfigSpec.BooleanValue MERGED_STORMS_TARGET_PLAYER = BUILDER
        .comment("If storms that merge immediately target player")
        .define("mergedcellstargetplayer", false);
    public static boolean mergedCellsTargetPlayer = false;

    /**
     * Closes "othermechanics" and opens "wind". The windspeed entries below also fall into this
     * section.
     */
    private static final ModConfigSpec.BooleanValue WIND_GUSTS = BUILDER.pop()
        .push("wind")
        .comment(
            "Enables wind gusts and more wind variance by height. Makes building in mountains more dangerous")
        .define("windgusts", true);
    public static boolean windGusts;

    private static final ModConfigSpec.DoubleValue WIND_HEIGHT_EXPONENT = BUILDER
        .comment("Exponent for changing wind speed with height")
        .defineInRange("heightexponent", 0.143, 0.0, 1.0);
    public static double windHeightExponent;

    /**
     * These initial values fix the range bounds of the two entries below when the class
     * initializes. min may be 55..249 and max 56..1000. Later loads overwrite the fields but never
     * change those bounds.
     */
    public static double maxWindspeed = 250;
    public static double minWindspeed = 55;

    /**
     * min and max are checked separately. A config with min above max still passes validation.
     */
    private static final ModConfigSpec.IntValue MIN_WINDSPEED = BUILDER
            .comment("Minimum wind speed [mph] for naturally spawned tornadoes")
            .defineInRange("minwindspeed", 55, 55, (int) (maxWindspeed - 1));

    private static final ModConfigSpec.IntValue MAX_WINDSPEED = BUILDER
            .comment("Maximum wind speed [mph] for naturally spawned tornadoes. If max is lower than min, max values will be used for spawning")
            .defineInRange("maxwindspeed", 250, (int) minWindspeed + 1, 1000);


    /**
     * Must stay after every define. Entries defined after build() would not be part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The bus also delivers events for other configs. Unloading has nothing to copy, so only
        // Loading and Reloading pass.
        if (event.getConfig().getSpec() != SPEC || event instanceof ModConfigEvent.Unloading)
            return;

        blockDestruction = BLOCK_DESTRUCTION.get();
        damageScanShift = DAMAGE_SCAN_SHIFT.get();
        logDecay = LOG_DECAY.get();
        playerProximityGrabbing = PLAYER_PROXIMITY_GRABBING.get();
        nearPlayerOverhangGrabbing = NEAR_PLAYER_OVERHANG.get();
        stormsMerge = STORMS_MERGE.get();
        mergedCellsTargetPlayer = MERGED_STORMS_TARGET_PLAYER.get();
        chunkDistance = CHUNK_DISTANCE.get();
        stormSearchDistance = STORM_SEARCH_DISTANCE.get();
        proximityGrabbingXZ = PROXIMITY_GRABBING_XZ.get();
        proximityGrabbingY = PROXIMITY_GRABBING_Y.get();
        modGrabbing = MOD_GRABBING.get();
        advPlayerGrabbing = ADV_PLAYER_GRABBING.get();
        entityGrabbing = ENTITY_GRABBING.get();
        blocksHurt = BLOCKS_HURT.get();
        dirtGrabbing = DIRT_GRABBING.get();
        overhangGrabbing = OVERHANG_GRABBING.get();
        deflectorEffect = DEFLECTOR_EFFECT.get();
        windGusts = WIND_GUSTS.get();
        windHeightExponent = WIND_HEIGHT_EXPONENT.get();
        blockstrengthModifier = BLOCKSTRENGTH_MODIFIER.get();
        stormSpeedModifier = STORM_SPEED_MODIFIER.get();
        downScanning = DOWN_SCANNING.get();
        maxWindspeed = MAX_WINDSPEED.get();
        minWindspeed = MIN_WINDSPEED.get();
        doorOpening = DOOR_OPENING.get();
        groundScouring = GROUND_SCOURING.get();

        // Read the blocks and insert into list
        specialGrabbingBlocks = new ArrayList<>();
        for (String s : SPECIAL_GRABBING_BLOCKS.get()) {
            // Entries already passed the validator, so parsing is expected to succeed. The
            // registry check below still logs any entry that no longer resolves.
            ResourceLocation rs = ResourceLocation.parse(s);
            if (BuiltInRegistries.BLOCK.containsKey(rs)) {
                Block b = BuiltInRegistries.BLOCK.get(rs);
                ModifiedTornadoDamage.LOGGER.debug("Inserted Block {} -> special grabbing list", b);
                specialGrabbingBlocks.add(b);
            } else {
                ModifiedTornadoDamage.LOGGER.warn("Invalid block within config special grabbing list: {}", s);
            }
        };

        // Read the block tags and insert into list
        specialGrabbingBlockTags = new ArrayList<>();
        // Tags are added without another membership check. A tag that lost all its blocks stays in
        // the list.
        for (String s : SPECIAL_GRABBING_BLOCKTAGS.get()) {
            ResourceLocation rs = ResourceLocation.parse(s);
            TagKey<Block> bt = TagKey.create(Registries.BLOCK, rs);
            ModifiedTornadoDamage.LOGGER.debug("Inserted BlockTag {} -> special grabbing list", bt);
            specialGrabbingBlockTags.add(bt);
        };

        // Read the scourable blocks
        scourableBlocks = new ArrayList<>();
        // Same pattern as the special grabbing list: unknown ids are logged and skipped.
        for (String s : SCOURABLE_BLOCKS.get()) {
            ResourceLocation rs = ResourceLocation.parse(s);
            if (BuiltInRegistries.BLOCK.containsKey(rs)) {
                Block b = BuiltInRegistries.BLOCK.get(rs);
                ModifiedTornadoDamage.LOGGER.debug("Inserted Block {} -> scourable blocks list", b);
                scourableBlocks.add(b);
            } else {
                ModifiedTornadoDamage.LOGGER.warn("Invalid block within scourable block list: {}", s);
            }
        };

        // Read the power flash blocks
        powerFlashBlocks = new ArrayList<>();
        // The default for this list is empty, so nothing is added unless the config names blocks.
        for (String s : POWER_FLASH_BLOCKS.get()) {
            ResourceLocation rs = ResourceLocation.parse(s);
            if (BuiltInRegistries.BLOCK.containsKey(rs)) {
                Block b = BuiltInRegistries.BLOCK.get(rs);
                ModifiedTornadoDamage.LOGGER.debug("Inserted Block {} -> power flash blocks list", b);
                powerFlashBlocks.add(b);
            } else {
                ModifiedTornadoDamage.LOGGER.warn("Invalid block within power flash block list: {}", s);
            }
        };
    }
}
