/*
 * Declares the mod's settings as a Forge config spec in three sections: destruction,
 * othermechanics and wind. Each value is also copied into a public static field that other code
 * reads. The static initializers run top to bottom, so each push and pop on the shared builder
 * decides which section the next entry lands in, and SPEC is built only after every entry exists.
 * onLoad, called on the mod bus for this spec's config events, copies the values into the fields
 * and resolves the two id lists into blocks and tags. The string-keyed get methods read the spec
 * directly, and the set methods update both the spec entry and the matching field.
 */
package net.fendemex.modifiedtornadodamage.config;

import java.util.ArrayList;
import java.util.List;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The MOD bus subscription makes Forge register the static onLoad without any explicit call;
 * config events arrive on that bus, not on the game event bus.
 */
@Mod.EventBusSubscriber(modid = "modifiedtornadodamage", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DamageConfig {

    /**
     * Shared by every static initializer below, and Java runs those in declaration order. The push
     * and pop calls made while defining fields therefore form the section layout, and moving a
     * field across a push or pop moves its entry into another section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Block destruction
     */
    private static final ForgeConfigSpec.BooleanValue BLOCK_DESTRUCTION = BUILDER.push("destruction")
        .comment("Turn all block destruction on or off")
        .define("blockdestruction", true);
    /**
     * Like the other public fields without an initializer, this stays at its Java default until
     * onLoad runs, so code reading it earlier sees false rather than the configured true.
     */
    public static boolean blockDestruction;
    /**
     * The range 150 to 9999999 applies to the spec entry; the runtime field only holds what onLoad
     * or setIntValue copies in.
     */
    private static final ForgeConfigSpec.IntValue CHUNK_DISTANCE = BUILDER.comment("How far away from players (in blocks) storms stop loading chunks and destroying blocks")
        .defineInRange("chunkdistance", 2048, 150, 9999999);
    public static int chunkDistance;
    // Mod grabbing
    private static final ForgeConfigSpec.BooleanValue MOD_GRABBING = BUILDER.comment("Turns on/off all additional methods for block grabbing")
        .define("modgrabbing", true);
    public static boolean modGrabbing;

    // Entity grabbing
    private static final ForgeConfigSpec.BooleanValue ENTITY_GRABBING = BUILDER.comment("Turns on/off all living entity grabbing")
        .define("modentitygrabbing", true);
    public static boolean entityGrabbing;

    // Adv player grabbing
    private static final ForgeConfigSpec.BooleanValue ADV_PLAYER_GRABBING = BUILDER.comment("Enables player grabbing under overhangs. Turn OFF if experiencing lag")
        .define("advplayergrabbing", true);
    public static boolean advPlayerGrabbing;

    // Block damage
    private static final ForgeConfigSpec.BooleanValue BLOCKS_HURT = BUILDER.comment("If flying blocks hurt player")
        .define("blockshurt", true);
    public static boolean blocksHurt;

    // Dirt grabbing
    private static final ForgeConfigSpec.BooleanValue DIRT_GRABBING = BUILDER.comment("Enables special rules for blocks in special rule lists like dirt")
        .define("dirtgrabbing", true);
    public static boolean dirtGrabbing;
    // Overhang grabbing
    private static final ForgeConfigSpec.BooleanValue OVERHANG_GRABBING = BUILDER.comment("Enables block grabbing under overhangs")
        .define("overhanggrabbing", true);
    public static boolean overhangGrabbing;
    private static final ForgeConfigSpec.IntValue NEAR_PLAYER_OVERHANG = BUILDER.comment("How far away from player under overhang grabbing occurs. Helps with tick lag")
        .defineInRange("playeroverhanggrabbing", 128, 1, 9999);
    public static int nearPlayerOverhangGrabbing;
    // Ground scouring
    private static final ForgeConfigSpec.BooleanValue GROUND_SCOURING = BUILDER.comment("Enables ground scouring (does not disable block grabbing)")
        .define("groundscouring", true);
    public static boolean groundScouring;
    // Player grabbing
    private static final ForgeConfigSpec.BooleanValue PLAYER_PROXIMITY_GRABBING = BUILDER.comment("Enables tornadoes violently digging for players when close")
        .define("proximitygrabbing", false);
    public static boolean playerProximityGrabbing;
    private static final ForgeConfigSpec.IntValue PROXIMITY_GRABBING_XZ = BUILDER
        .comment("How far away from players in x and z direction (in blocks) tornadoes try to dig to players")
        .defineInRange("proximitygrabbingxz", 5, 1, 20);
    public static int proximityGrabbingXZ;
    private static final ForgeConfigSpec.IntValue PROXIMITY_GRABBING_Y = BUILDER.comment("How far away from players in y direction (in blocks) tornadoes try to dig to players")
        .defineInRange("proximitygrabbingy", 20, 1, 320);
    public static int proximityGrabbingY;
    /**
     * Declared as an integer entry while its runtime mirror below is a double, so onLoad and
     * setIntValue widen the int. The int getter reads the spec entry, not the field.
     */
    private static final ForgeConfigSpec.IntValue DOWN_SCANNING = BUILDER
        .comment("When trying to do destruction under overhangs, how far down from the roof should tornadoes scan blocks. Higher value will cause destruction in lower areas but lag much more")
        .defineInRange("downscanning", 10, 0, 310);
    public static double downScanning;

    // Block strength
    private static final ForgeConfigSpec.DoubleValue BLOCKSTRENGTH_MODIFIER = BUILDER.comment("Multiplier of block strengths")
        .defineInRange("blockstrengthmultiplier", 1.0, 0.8, 1.5);
    /**
     * The field name has a lowercase s, while the string key used by getDoubleValue and
     * setDoubleValue is "blockStrengthModifier"; callers must use the key spelling.
     */
    public static double blockstrengthModifier;

    /**
     * Blocks tags
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPECIAL_GRABBING_BLOCKS = BUILDER
        .comment("List of blocks that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground. Make sure they are blacklisted in the vanilla PMW config.")
        .defineListAllowEmpty("specialruleblocks", () -> List.of("minecraft:gravel", "minecraft:farmland", "minecraft:dirt_path"),
            e -> e instanceof String);
    /**
     * Null until the first onLoad; setListValue clears this list in place, so it expects onLoad to
     * have run first.
     */
    public static List<Block> specialGrabbingBlocks;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPECIAL_GRABBING_BLOCKTAGS = BUILDER
        .comment("List of block tags that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground, like dirt, stone... Make sure they are blacklisted in the vanilla PMW config.")
        .defineListAllowEmpty("specialruleblocktags", () -> List.of("minecraft:dirt", "minecraft:base_stone_overworld", "minecraft:terracotta", "minecraft:ice", "minecraft:sand"),
            e -> e instanceof String);
    /**
     * Holds tag keys built from the configured ids; unlike the block list, no registry check is
     * made on tags, so any id that parses is kept.
     */
    public static List<TagKey<Block>> specialGrabbingBlockTags;

    // Damage
    private static final ForgeConfigSpec.BooleanValue REAL_WIND_DAMAGE = BUILDER.comment(ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded ?
        "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag\nPMW Extra is loaded, this option is ignored here, set it in the Extra config: Enhanced damage" :
        "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag")
        .define("realwinddamage", false);
    public static boolean realWindDamage;
    // Doors
    private static final ForgeConfigSpec.BooleanValue DOOR_OPENING = BUILDER.pop()
        .push("othermechanics")
        .comment("If tornadoes are able to swing open the doors. If under overhang grabbing is disabled, this is also disabled")
        .define("dooropening", true);
    public static boolean doorOpening;

    /**
     * Log decay
     */
    private static final ForgeConfigSpec.BooleanValue LOG_DECAY = BUILDER.comment("Whether logs should turn into rotted logs. Rotted logs will still turn into saplings or disappear. Turning this OFF will stop natural tree regrowth")
        .define("logdecay", true);
    public static boolean logDecay;

    // Deflector
    private static final ForgeConfigSpec.IntValue DEFLECTOR_EFFECT = BUILDER.comment("Range of the effect of tornado deflector")
        .defineInRange("deflectoreffect", 200, 50, 16000);
    /**
     * The spec entry is an integer from 50 to 16000 while this field is a double, so the default
     * 200 arrives here as 200.0.
     */
    public static double deflectorEffect;

    // Vanilla bolts
    private static final ForgeConfigSpec.BooleanValue VANILLA_LIGHTNING = BUILDER.comment("If PMW storms should also spawn vanilla lightning bolts (will cause fire)")
        .define("vanillabolts", false);
    public static boolean vanillaLightning;

    // Multipliers
    private static final ForgeConfigSpec.DoubleValue STORM_SPEED_MODIFIER = BUILDER.comment("Multiplier of tornado forward speeds")
        .defineInRange("stormspeedmultiplier", 1.0, 0.8, 5.0);
    public static double stormSpeedModifier;

    private static final ForgeConfigSpec.IntValue STORM_SEARCH_DISTANCE = BUILDER
        .comment("Distance at which a weaker tornadic storm will search and start moving towards a stronger one. If merge = ON they will always try to merge if distance < storm width1+ storm width2")
        .defineInRange("stormsearchdistance", 100, 1, 10000);
    public static int stormSearchDistance;
    // Storm merging
    private static final ForgeConfigSpec.BooleanValue STORMS_MERGE = BUILDER.comment("If storms can merge into one if close enough")
        .define("stormsmerge", true);
    public static boolean stormsMerge;
    // Merged cells target player
    private static final ForgeConfigSpec.BooleanValue MERGED_STORMS_TARGET_PLAYER = BUILDER.comment("If storms that merge immediately target player")
        .define("mergedcellstargetplayer", false);
    public static boolean mergedCellsTargetPlayer;

    // Lightning handling
    private static final ForgeConfigSpec.IntValue VANILLA_LIGHTNING_CHANCE = BUILDER
        .comment("Vanilla lightning chance to appear in PM storms in 1 to x. 1 means that the world will burn.")
        .defineInRange("vanillaboltchance", 10, 1, 100);
    /**
     * Starts at 10, matching the spec default, so reads before onLoad see the same value as an
     * untouched config file.
     */
    public static int vanillaLightningChance = 10;

    // Wind handling
    private static final ForgeConfigSpec.BooleanValue WIND_GUSTS = BUILDER.pop()
        .push("wind")
        .comment("Enables wind gusts and more wind variance by height. Makes building in mountains more dangerous")
        .define("windgusts", true);
    public static boolean windGusts;
    private static final ForgeConfigSpec.DoubleValue WIND_HEIGHT_EXPONENT = BUILDER.comment("Exponent for changing wind speed with height")
        .defineInRange("heightexponent", 0.143, 0.0, 1.0);
    public static double windHeightExponent;

    /**
     * This initializer must stay above MIN_WINDSPEED because its value sets that entry's upper
     * bound when the class initializes: (int) (209 - 1) = 208, so the minimum may range from 55 to
     * 208. Later writes to this field do not change that bound.
     */
    public static double maxWindspeed = 209;
    private static final ForgeConfigSpec.IntValue MIN_WINDSPEED = BUILDER.comment("Minimum wind speed [mph] for naturally spawned tornadoes")
        .defineInRange("minwindspeed", 55, 55, (int) (maxWindspeed - 1));
    /**
     * Likewise read by MAX_WINDSPEED's definition below, giving a lower bound of (int) 55 + 1 = 56
     * and an upper bound of 1000. onLoad and setIntValue overwrite this field afterwards, but the
     * bounds stay fixed at 56 and 208.
     */
    public static double minWindspeed = 55;
    /**
     * Has no runtime field of its own; onLoad and setIntValue store its value in maxWindspeed, the
     * same field whose initial value fixed the bound above.
     */
    private static final ForgeConfigSpec.IntValue MAX_WINDSPEED = BUILDER
        .comment("Maximum wind speed [mph] for naturally spawned tornadoes. If max is lower than min, max values will be used for spawning")
        .defineInRange("maxwindspeed", 209, (int) minWindspeed + 1, 1000);


    /**
     * Built from every entry defined above; an entry declared after this line would not be part of
     * the spec, so new settings must be declared before it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Runs for each config event on the mod bus and acts only for this spec, skipping unloading.
     * Both loading and reloading therefore refresh every field and rebuild both lists.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The identity check is needed because every config registered on the bus fires its own
        // events here. Returning on unloading leaves all fields at their last loaded values.
        if (event.getConfig().getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) {
            return;
        }
        blockDestruction = BLOCK_DESTRUCTION.get();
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
        windGusts = WIND_GUSTS.get();
        windHeightExponent = WIND_HEIGHT_EXPONENT.get();
        blockstrengthModifier = BLOCKSTRENGTH_MODIFIER.get();
        deflectorEffect = DEFLECTOR_EFFECT.get();
        stormSpeedModifier = STORM_SPEED_MODIFIER.get();
        downScanning = DOWN_SCANNING.get();
        // Both wind speeds are copied as given and nothing enforces min below max. For example,
        // min 150 and max 100 each pass their own ranges and are stored unchanged.
        maxWindspeed = MAX_WINDSPEED.get();
        minWindspeed = MIN_WINDSPEED.get();
        vanillaLightningChance = VANILLA_LIGHTNING_CHANCE.get();
        doorOpening = DOOR_OPENING.get();
        groundScouring = GROUND_SCOURING.get();
        vanillaLightning = VANILLA_LIGHTNING.get();

        // A fresh list is built on each load, so ids removed from the file vanish from the runtime
        // list; duplicate ids are kept, adding the same block twice.
        specialGrabbingBlocks = new ArrayList<>();
        for (String blockId : SPECIAL_GRABBING_BLOCKS.get()) {
            ResourceLocation key = ResourceLocation.m_135820_(blockId);
            // A null key, or one that fails the block registry check, goes to the warn branch, so
            // a misspelled id is logged and skipped rather than stopping the load.
            if (key != null && BuiltInRegistries.f_256975_.m_7804_(key)) {
                Block block = BuiltInRegistries.f_256975_.m_7745_(key);
                ModifiedTornadoDamage.LOGGER.debug("Inserted Block {} -> special grabbing list", block);
                specialGrabbingBlocks.add(block);
            } else {
                ModifiedTornadoDamage.LOGGER.warn("Invalid block within config special grabbing list: {}", blockId);
            }

        }

        // Same rebuild for tags, except that an id which fails to parse is skipped with no
        // warning, and parsed ids are wrapped as block tag keys without any lookup.
        specialGrabbingBlockTags = new ArrayList<>();
        for (String tagId : SPECIAL_GRABBING_BLOCKTAGS.get()) {
            ResourceLocation key = ResourceLocation.m_135820_(tagId);
            if (key == null) continue;
            TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, key);
            ModifiedTornadoDamage.LOGGER.debug("Inserted BlockTag {} -> special grabbing list", tag);
            specialGrabbingBlockTags.add(tag);
        }
    }

    // mini API
    public static List<String> getListValue(String valueName) {
        // Returns a new ArrayList copy of the raw strings, so callers can change it without
        // touching the spec. Any unrecognised name, including a field-name spelling, gives an
        // empty list rather than an error.
        switch (valueName) {
        case "specialGrabbingBlocks":
            return new ArrayList<>(SPECIAL_GRABBING_BLOCKS.get());
        case "specialGrabbingBlockTags":
            return new ArrayList<>(SPECIAL_GRABBING_BLOCKTAGS.get());
        default:
            return new ArrayList<>();
        }
    }

    /**
     * Writes the raw strings to the spec first, then rebuilds the runtime list from the same
     * input. Unlike onLoad, invalid block ids are dropped without a log message, and a name that
     * matches no case changes nothing.
     */
    public static void setListValue(String valueName, List<String> newValue) {
        switch (valueName) {
        case "specialGrabbingBlocks":
            SPECIAL_GRABBING_BLOCKS.set(newValue);
            // Update the runtime copy
            specialGrabbingBlocks.clear();
            // Because the list is cleared in place rather than replaced, anyone holding the
            // reference sees the new contents. For example, the input [minecraft:gravel, an
            // unknown id] leaves only the gravel block.
            for (String blockName : newValue) {
                ResourceLocation rl = ResourceLocation.m_135820_(blockName);
                if (rl != null && BuiltInRegistries.f_256975_.m_7804_(rl)) {
                    specialGrabbingBlocks.add(BuiltInRegistries.f_256975_.m_7745_(rl));
                }
            }
            break;
        case "specialGrabbingBlockTags":
            SPECIAL_GRABBING_BLOCKTAGS.set(newValue);
            // Update the runtime copy
            specialGrabbingBlockTags.clear();
            // Tags get only the parse check, so every parseable id is kept even if no such tag
            // exists.
            for (String tagName : newValue) {
                ResourceLocation rl = ResourceLocation.m_135820_(tagName);
                if (rl != null) {
                    specialGrabbingBlockTags.add(TagKey.m_203882_(Registries.f_256747_, rl));
                }
            }
            break;
        }
    }

    // Double handling
    public static double getDoubleValue(String valueName) {
        // Reads the spec entry, not the mirrored field, so both agree only after onLoad or
        // setDoubleValue. Unknown names return 0.0, which can't be told apart from a real 0.0 such
        // as a windHeightExponent of 0.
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
     * Updates the spec entry and the field together, so readers of either see the new value; a
     * name that matches no case leaves both untouched without any signal.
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
        // Covers all ten integer entries, including the wind speeds whose fields are doubles.
        // Unknown names return 0, which lies outside every integer range except downScanning's,
        // whose minimum is 0.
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
     * Same pairing as setDoubleValue; the int widens into the double fields downScanning,
     * maxWindspeed, minWindspeed and deflectorEffect. No cross-check between the two wind speeds
     * is made here either.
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
            downScanning = newValue;
            break;
        case "maxWindspeed":
            MAX_WINDSPEED.set(newValue);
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

        // Covers each of the sixteen boolean entries. The string keys are the contract with
        // callers and differ from the field names in places: "playerProxGrabbing" maps to
        // playerProximityGrabbing and "stormsMergedTargetPlayer" to mergedCellsTargetPlayer.
        // Unknown names return false, the same as a real false setting.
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
     * Uses exactly the same keys as getBooleanValue, writing the spec entry and then the field; a
     * misspelled key is ignored silently.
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
