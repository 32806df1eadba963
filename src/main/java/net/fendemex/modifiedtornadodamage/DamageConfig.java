/*
 * Declares the mod's server-side config and keeps a public static copy of every setting for fast
 * reads during play. Each option is defined on one shared builder into a ModConfigSpec entry,
 * grouped into the sections "destruction", "othermechanics" and "wind". When the config loads or
 * reloads, onLoad copies every value into its matching public field and turns the block and tag
 * name lists into Block and TagKey lists. The string-keyed get and set methods let other code read
 * one option by name or change it, and the setters also update the matching cached field.
 */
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
 * Registering the class as a subscriber lets the static onLoad method receive config events
 * without any other wiring.
 */
@EventBusSubscriber(modid = ModifiedTornadoDamage.MODID)
public class DamageConfig {
    /**
     * Not final because the static block below may replace the text before the REAL_WIND_DAMAGE
     * definition reads it.
     */
    private static String scanningConfigComment =
        "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag";
    private static String entityComment = "Turns on/off all living entity grabbing";

    static {
        // Runs during class initialisation, before BUILDER and the definitions below it. This is
        // why a change to the comment strings here reaches the spec. Reading the flag also
        // initialises CommonModEvents, which asks the mod list whether the extra mod is loaded.
        if (ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded) {
            scanningConfigComment = "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag\nPMW Extra is loaded, this option is ignored here, set it in the Extra config: Enhanced damage";
            entityComment = "Turns on/off all living entity grabbing";
        }
    }


    /**
     * Holds the push/pop section state, so the definitions below must stay in this order: each one
     * joins whichever section was opened last.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Destruction
    private static final ModConfigSpec.BooleanValue BLOCK_DESTRUCTION = BUILDER.push("destruction")
        .comment("Turn all block destruction on or off")
        .define("blockdestruction", true);
    /**
     * Each spec entry has a public field like this one. It holds the Java default (false or 0)
     * until onLoad runs, unless the field has its own initializer.
     */
    public static boolean blockDestruction;

    private static final ModConfigSpec.BooleanValue DAMAGE_SCAN_SHIFT = BUILDER
        .comment("Shift the most common block scanning chance into the strongest winds ")
        .define("shiftscanning", true);
    public static boolean damageScanShift;

    /**
     * The stored value is limited to 150 through 9999999 blocks.
     */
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
     * The false initializer only covers the time before the first load, when onLoad replaces it.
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
     * The spec stores an int, so onLoad and setIntValue widen it into this double, for example 10
     * becomes 10.0.
     */
    public static double downScanning;

    /**
     * Values are limited to 0.8 through 1.5. The default of 1.0 leaves block strengths unchanged.
     */
    private static final ModConfigSpec.DoubleValue BLOCKSTRENGTH_MODIFIER = BUILDER
        .comment("Multiplier of block strengths")
        .defineInRange("blockstrengthmultiplier", 1.0, 0.8, 1.5);
    public static double blockstrengthModifier;

    /**
     * Each entry passes only if it is a String that parses as a resource location and names a
     * block in the registry. The default supplier builds a new five-entry list on each call.
     * "minecraft:" is the starting text for a newly added entry.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SCOURABLE_BLOCKS = BUILDER
            .comment(
                    "List of additional blocks that can be scoured besides grass (turned into dirt)")
            .defineListAllowEmpty("scourableblocks", () -> new ArrayList<>() {{add("minecraft:moss_block"); add("minecraft:coarse_dirt"); add("minecraft:podzol"); add("minecraft:mycelium"); add("minecraft:rooted_dirt");}}, () -> "minecraft:", e -> e instanceof String string && (Objects.nonNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(string))));
    public static List<Block> scourableBlocks;

    /**
     * The default is empty, so no block triggers power flashes until one is added.
     */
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
     * A tag passes only if it parses and, when checked, holds at least one block. This means an
     * existing but empty tag is rejected.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIAL_GRABBING_BLOCKTAGS = BUILDER
            .comment(
                    "List of block tags that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground, like dirt, stone... Make sure they are blacklisted in the vanilla PMW config.")
            .defineListAllowEmpty("specialruleblocktags", () -> new ArrayList<>() {{
                add("minecraft:dirt"); add("minecraft:base_stone_overworld"); add("minecraft:terracotta"); add("minecraft:badlands_terracotta"); add("minecraft:ice"); add("minecraft:sand");
            }}, () -> "minecraft:", e -> e instanceof String string && !Objects.isNull(ResourceLocation.tryParse(string)) && BuiltInRegistries.BLOCK.getTagOrEmpty(TagKey.create(Registries.BLOCK, ResourceLocation.tryParse(string))).iterator().hasNext());
    public static List<TagKey<Block>> specialGrabbingBlockTags;

    // Damage
    private static final ModConfigSpec.BooleanValue REAL_WIND_DAMAGE = BUILDER
        .comment(scanningConfigComment)
        .define("realwinddamage", false);
    public static boolean realWindDamage;

    /**
     * pop() closes the "destruction" section and push() opens "othermechanics", so this and the
     * following options are stored under that section.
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
     * The field starts as false, but the spec default is true, so code that reads it before the
     * first load sees false.
     */
    public static boolean logDecay = false;

    private static final ModConfigSpec.IntValue DEFLECTOR_EFFECT = BUILDER
        .comment("Range of the effect of tornado deflector")
        .defineInRange("deflectoreffect", 200, 50, 16000);
    public static double deflectorEffect;

    // Vanilla bolts
    private static final ModConfigSpec.BooleanValue VANILLA_LIGHTNING = BUILDER
        .comment("If PMW storms should also spawn vanilla lightning bolts (will cause fire)")
        .define("vanillabolts", false);
    public static boolean vanillaLightning;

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

    // Lightning handling
    private static final ModConfigSpec.IntValue VANILLA_LIGHTNING_CHANCE = BUILDER
        .comment("Vanilla lightning chance to appear in PM storms in 1 to x. 1 means that the world will burn.")
        .defineInRange("vanillaboltchance", 10, 1, 100);
    /**
     * Starts at 10, the same as the spec default, so readers before loading get the same chance.
     */
    public static int vanillaLightningChance = 10;

    /**
     * Closes "othermechanics" and opens "wind". It is still open when SPEC is built.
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
     * These are declared before MIN_WINDSPEED and MAX_WINDSPEED, so the range bounds below are
     * computed from 250 and 55 when the class initialises. Later loads change these fields but not
     * those ranges.
     */
    public static double maxWindspeed = 250;
    public static double minWindspeed = 55;

    /**
     * The allowed range is 55 through 249, computed as (int)(250 - 1).
     */
    private static final ModConfigSpec.IntValue MIN_WINDSPEED = BUILDER
            .comment("Minimum wind speed [mph] for naturally spawned tornadoes")
            .defineInRange("minwindspeed", 55, 55, (int) (maxWindspeed - 1));

    /**
     * The allowed range is 56 through 1000, computed as 55 + 1. The two ranges are checked
     * separately, so a min of 200 and a max of 100 both pass.
     */
    private static final ModConfigSpec.IntValue MAX_WINDSPEED = BUILDER
            .comment("Maximum wind speed [mph] for naturally spawned tornadoes. If max is lower than min, max values will be used for spawning")
            .defineInRange("maxwindspeed", 250, (int) minWindspeed + 1, 1000);


    /**
     * This must be the last builder call, because options defined after build() are not part of
     * SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Runs for every ModConfigEvent and copies the stored values into the public fields and lists.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Comparing specs by identity skips events for other configs. Skipping Unloading means
        // only loading and reloading refresh the fields.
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
        realWindDamage = REAL_WIND_DAMAGE.get();
        deflectorEffect = DEFLECTOR_EFFECT.get();
        windGusts = WIND_GUSTS.get();
        windHeightExponent = WIND_HEIGHT_EXPONENT.get();
        blockstrengthModifier = BLOCKSTRENGTH_MODIFIER.get();
        stormSpeedModifier = STORM_SPEED_MODIFIER.get();
        downScanning = DOWN_SCANNING.get();
        maxWindspeed = MAX_WINDSPEED.get();
        minWindspeed = MIN_WINDSPEED.get();
        vanillaLightningChance = VANILLA_LIGHTNING_CHANCE.get();
        doorOpening = DOOR_OPENING.get();
        groundScouring = GROUND_SCOURING.get();
        vanillaLightning = VANILLA_LIGHTNING.get();

        // Read the blocks and insert into list
        specialGrabbingBlocks = new ArrayList<>();
        // Each load builds a new list and swaps in the reference. Code that kept the old list
        // reference keeps the old contents.
        for (String s : SPECIAL_GRABBING_BLOCKS.get()) {
            // Entries that fail to parse are already rejected by the validator. This branch also
            // handles names the registry no longer contains, which are logged and skipped rather
            // than added.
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
        // Tags are not checked against the registry here. Any parsed name becomes a TagKey, even
        // if the tag holds no blocks.
        for (String s : SPECIAL_GRABBING_BLOCKTAGS.get()) {
            ResourceLocation rs = ResourceLocation.parse(s);
            TagKey<Block> bt = TagKey.create(Registries.BLOCK, rs);
            ModifiedTornadoDamage.LOGGER.debug("Inserted BlockTag {} -> special grabbing list", bt);
            specialGrabbingBlockTags.add(bt);
        };

        // Read the scourable blocks
        scourableBlocks = new ArrayList<>();
        // Uses the same steps as the special block list. For example, if one of the five default
        // names is missing from the registry, the list ends with four blocks and one warning.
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
        // Starts empty with the default config, so this loop adds nothing unless blocks were
        // configured.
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

    // mini API
    public static List<String> getListValue(String valueName) {
        // Only the two special-rule lists can be read by name. Any other name returns a new empty
        // list, not null.
        switch (valueName) {
        case "specialGrabbingBlocks":
            // Returns a copy, so callers can change the returned list without changing the stored
            // config list.
            return new ArrayList<>(SPECIAL_GRABBING_BLOCKS.get());
        case "specialGrabbingBlockTags":
            return new ArrayList<>(SPECIAL_GRABBING_BLOCKTAGS.get());
        default:
            return new ArrayList<>();
        }
    }

    /**
     * Other names are ignored. The cached list is cleared rather than replaced, so onLoad must
     * have created it before this is called.
     */
    public static void setListValue(String valueName, List<String> newValue) {
        switch (valueName) {
        case "specialGrabbingBlocks":
            // Stores the raw strings first, then rebuilds the cached list. Unparsable or
            // unregistered names are dropped without a log entry, unlike in onLoad.
            SPECIAL_GRABBING_BLOCKS.set(newValue);
            // Update the runtime copy
            specialGrabbingBlocks.clear();
            for (String blockName : newValue) {
                ResourceLocation rl = ResourceLocation.tryParse(blockName);
                if (rl != null && BuiltInRegistries.BLOCK.containsKey(rl)) {
                    specialGrabbingBlocks.add(BuiltInRegistries.BLOCK.get(rl));
                }
            }
            break;
        case "specialGrabbingBlockTags":
            SPECIAL_GRABBING_BLOCKTAGS.set(newValue);
            // Update the runtime copy
            specialGrabbingBlockTags.clear();
            for (String tagName : newValue) {
                ResourceLocation rl = ResourceLocation.tryParse(tagName);
                // Tag names only need to parse to be added. The registry is not checked.
                if (rl != null) {
                    specialGrabbingBlockTags.add(TagKey.create(Registries.BLOCK, rl));
                }
            }
            break;
        }
    }

    // Double handling
    public static double getDoubleValue(String valueName) {
        // Reads the spec entry, not the cached field. Unknown names return 0.0, which cannot be
        // told apart from a real zero.
        switch (valueName) {
        case "blockStrengthModifier":
            return BLOCKSTRENGTH_MODIFIER.get();
        case "stormSpeedModifier":
            return STORM_SPEED_MODIFIER.get();
        case "windHeightExponent":
            return WIND_HEIGHT_EXPONENT.get();

        default:
            return 0.0;
        }
    }

    /**
     * The keys are fixed strings. "blockStrengthModifier" writes the field named
     * blockstrengthModifier, and unknown names change nothing.
     */
    public static void setDoubleValue(String valueName, double newValue) {
        switch (valueName) {
        case "blockStrengthModifier":
            BLOCKSTRENGTH_MODIFIER.set(newValue);
            blockstrengthModifier = newValue;
            break;
        case "stormSpeedModifier":
            STORM_SPEED_MODIFIER.set(newValue);
            stormSpeedModifier = newValue;
            break;
        case "windHeightExponent":
            WIND_HEIGHT_EXPONENT.set(newValue);
            windHeightExponent = newValue;
            break;
        }
    }

    // integer handling
    public static int getIntValue(String valueName) {
        // Reads the stored spec value for each key. Unknown names give 0.
        switch (valueName) {
        case "chunkDistance":
            return CHUNK_DISTANCE.get();
        case "stormSearchDistance":
            return STORM_SEARCH_DISTANCE.get();
        case "proximityGrabbingXZ":
            return PROXIMITY_GRABBING_XZ.get();
        case "proximityGrabbingY":
            return PROXIMITY_GRABBING_Y.get();
        case "downScanning":
            return DOWN_SCANNING.get();
        case "maxWindspeed":
            return MAX_WINDSPEED.get();
        case "minWindspeed":
            return MIN_WINDSPEED.get();
        case "vanillaLightningChance":
            return VANILLA_LIGHTNING_CHANCE.get();
        case "nearPlayerOverhangGrabbing":
            return NEAR_PLAYER_OVERHANG.get();
        case "deflectorEffect":
            return DEFLECTOR_EFFECT.get();
        default:
            return 0;
        }
    }

    /**
     * Writes both the spec entry and the cached field, so readers of the fields see the new value
     * immediately.
     */
    public static void setIntValue(String valueName, int newValue) {
        switch (valueName) {
        case "chunkDistance":
            CHUNK_DISTANCE.set(newValue);
            chunkDistance = newValue;
            break;
        case "stormSearchDistance":
            STORM_SEARCH_DISTANCE.set(newValue);
            stormSearchDistance = newValue;
            break;
        case "proximityGrabbingXZ":
            PROXIMITY_GRABBING_XZ.set(newValue);
            proximityGrabbingXZ = newValue;
            break;
        case "proximityGrabbingY":
            PROXIMITY_GRABBING_Y.set(newValue);
            proximityGrabbingY = newValue;
            break;
        case "downScanning":
            DOWN_SCANNING.set(newValue);
            // The int widens into the double field, for example 12 becomes 12.0.
            downScanning = newValue;
            break;
        case "maxWindspeed":
            MAX_WINDSPEED.set(newValue);
            // Updates the field used to compute the range bounds, but the bounds already built
            // into the spec stay 56 to 1000 and 55 to 249.
            maxWindspeed = newValue;
            break;
        case "minWindspeed":
            MIN_WINDSPEED.set(newValue);
            minWindspeed = newValue;
            break;
        case "vanillaLightningChance":
            VANILLA_LIGHTNING_CHANCE.set(newValue);
            vanillaLightningChance = newValue;
            break;
        case "nearPlayerOverhangGrabbing":
            NEAR_PLAYER_OVERHANG.set(newValue);
            nearPlayerOverhangGrabbing = newValue;
            break;
        case "deflectorEffect":
            DEFLECTOR_EFFECT.set(newValue);
            deflectorEffect = newValue;
            break;
        }
    }

    // boolean handling
    public static boolean getBooleanValue(String valueName) {

        // Two keys differ from their field names: "playerProxGrabbing" maps to
        // playerProximityGrabbing and "stormsMergedTargetPlayer" maps to mergedCellsTargetPlayer.
        // Unknown names return false.
        switch (valueName) {
        case "blockDestruction":
            return BLOCK_DESTRUCTION.get();
        case "logDecay":
            return LOG_DECAY.get();
        case "playerProxGrabbing":
            return PLAYER_PROXIMITY_GRABBING.get();
        case "stormsMerge":
            return STORMS_MERGE.get();
        case "stormsMergedTargetPlayer":
            return MERGED_STORMS_TARGET_PLAYER.get();
        case "modGrabbing":
            return MOD_GRABBING.get();
        case "advPlayerGrabbing":
            return ADV_PLAYER_GRABBING.get();
        case "entityGrabbing":
            return ENTITY_GRABBING.get();
        case "blocksHurt":
            return BLOCKS_HURT.get();
        case "overhangGrabbing":
            return OVERHANG_GRABBING.get();
        case "dirtGrabbing":
            return DIRT_GRABBING.get();
        case "realWindDamage":
            return REAL_WIND_DAMAGE.get();
        case "windGusts":
            return WIND_GUSTS.get();
        case "doorOpening":
            return DOOR_OPENING.get();
        case "groundScouring":
            return GROUND_SCOURING.get();
        case "vanillaLightning":
            return VANILLA_LIGHTNING.get();
        default:
            return false;
        }
    }

    /**
     * Uses the same keys as getBooleanValue. Each case writes the spec entry first, then the
     * cached field. Unknown names change nothing.
     */
    public static void setBooleanValue(String valueName, boolean newValue) {
        switch (valueName) {
        case "blockDestruction":
            BLOCK_DESTRUCTION.set(newValue);
            blockDestruction = newValue;
            break;
        case "logDecay":
            LOG_DECAY.set(newValue);
            logDecay = newValue;
            break;
        case "playerProxGrabbing":
            PLAYER_PROXIMITY_GRABBING.set(newValue);
            playerProximityGrabbing = newValue;
            break;
        case "stormsMerge":
            STORMS_MERGE.set(newValue);
            stormsMerge = newValue;
            break;
        case "stormsMergedTargetPlayer":
            MERGED_STORMS_TARGET_PLAYER.set(newValue);
            mergedCellsTargetPlayer = newValue;
            break;
        case "modGrabbing":
            MOD_GRABBING.set(newValue);
            modGrabbing = newValue;
            break;
        case "advPlayerGrabbing":
            ADV_PLAYER_GRABBING.set(newValue);
            advPlayerGrabbing = newValue;
            break;
        case "entityGrabbing":
            ENTITY_GRABBING.set(newValue);
            entityGrabbing = newValue;
            break;
        case "blocksHurt":
            BLOCKS_HURT.set(newValue);
            blocksHurt = newValue;
            break;
        case "overhangGrabbing":
            OVERHANG_GRABBING.set(newValue);
            overhangGrabbing = newValue;
            break;
        case "dirtGrabbing":
            DIRT_GRABBING.set(newValue);
            dirtGrabbing = newValue;
            break;
        case "realWindDamage":
            REAL_WIND_DAMAGE.set(newValue);
            realWindDamage = newValue;
            break;
        case "windGusts":
            WIND_GUSTS.set(newValue);
            windGusts = newValue;
            break;
        case "doorOpening":
            DOOR_OPENING.set(newValue);
            doorOpening = newValue;
            break;
        case "groundScouring":
            GROUND_SCOURING.set(newValue);
            groundScouring = newValue;
            break;
        case "vanillaLightning":
            VANILLA_LIGHTNING.set(newValue);
            vanillaLightning = newValue;
            break;
        }
    }
}
