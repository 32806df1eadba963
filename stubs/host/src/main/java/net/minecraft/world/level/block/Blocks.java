// Stand-in for Minecraft 1.21.1's Blocks: the vanilla blocks the mod, its config defaults and tests
// name, with real destroy times, their block items and their vanilla tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Registers each listed vanilla block under a minecraft id with its game destroy time, adds a
 * block item for every one that is neither air nor liquid, then sets tag members in the static
 * block.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block GRANITE = register("granite", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().strength(0.6F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block WATER = register("water", new Block(Properties.of().noCollission().strength(100.0F).liquid()));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F)));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(0.8F)));
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.of().strength(1.25F, 4.2F)));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().strength(3.0F)));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(Properties.of().strength(5.0F)));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().strength(3.0F)));
    public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new TrapDoorBlock(Properties.of().strength(5.0F)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(Properties.of().strength(0.3F)));
    public static final Block PISTON = register("piston", new PistonBaseBlock(false, Properties.of().strength(1.5F)));
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock(true, Properties.of().strength(1.5F)));

    static {
        // Tag members are fixed here in code and list only these blocks; in the game, tags are
        // filled from data pack files when data loads.
        var r = BuiltInRegistries.BLOCK;
        r.addToTag(BlockTags.DOORS, OAK_DOOR, IRON_DOOR);
        r.addToTag(BlockTags.WOODEN_DOORS, OAK_DOOR);
        r.addToTag(BlockTags.MOB_INTERACTABLE_DOORS, OAK_DOOR);
        r.addToTag(BlockTags.TRAPDOORS, OAK_TRAPDOOR, IRON_TRAPDOOR);
        r.addToTag(BlockTags.WOODEN_TRAPDOORS, OAK_TRAPDOOR);
        r.addToTag(BlockTags.LEAVES, OAK_LEAVES);
        r.addToTag(BlockTags.LOGS, OAK_LOG);
        r.addToTag(BlockTags.PLANKS, OAK_PLANKS);
        r.addToTag(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK);
        r.addToTag(BlockTags.SAND, SAND, RED_SAND);
        r.addToTag(BlockTags.ICE, ICE);
        r.addToTag(BlockTags.TERRACOTTA, TERRACOTTA);
        r.addToTag(BlockTags.BADLANDS_TERRACOTTA, TERRACOTTA);
        r.addToTag(BlockTags.BASE_STONE_OVERWORLD, STONE, GRANITE);
    }

    private static Block register(String name, Block block) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Air and water get no item here; the game does register an air item, and it adds block
        // items in its own item list rather than beside the block.
        if (!block.defaultBlockState().isAir() && block.defaultBlockState().getFluidState().isEmpty()) {
            BuiltInRegistries.ITEM.register(id, new BlockItem(block, new Item.Properties()));
        }
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
