/*
 * Checks what loading the mod leaves in the registries, config folder, config screen factory,
 * PMWeather's addon list and network, once without the optional mods and once, in a tagged test,
 * with them. assertLoaded holds the checks both cases share; each test then checks the
 * optional-mod flags and the NaturalRegrowth probe for its own case.
 */
package net.fendemex.modifiedtornadodamage.load;

import static org.junit.jupiter.api.Assertions.*;

import dev.protomanly.pmweather.addons.AddonHelper;
import dev.protomanly.pmweather.addons.AddonInfo;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fendemex.modifiedtornadodamage.Compat.NaturalRegrowth;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.fendemex.modifiedtornadodamage.config.screens.DamageConfigScreen;
import net.fendemex.modifiedtornadodamage.network.PacketSyncServerConfigToClientHandler;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfigHandler;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.Launcher;
import standin.loader.Network;

class ModLoadTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ModifiedTornadoDamage.MODID, path);
    }

    // what the loader's construction of the mod must leave behind, with or without the optional mods
    private static void assertLoaded(Path dir) {
        ServerLevel level = TestHost.world(dir);
        Block block = BuiltInRegistries.BLOCK.get(id("tornado_deflector_block"));
        assertEquals(id("tornado_deflector_block"), BuiltInRegistries.BLOCK.getKey(block));
        // The item under the same id must be a block item for the very block registered above.
        assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(id("tornado_deflector_block"))).getBlock());
        // The deflector's block entity type has to accept the block's default state, or the block
        // could not hold its entity.
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("tornado_deflector_block_be")).isValid(block.defaultBlockState()));
        // The repair block entity type is only checked to be registered.
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("repair_block_be")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("modifiedtornadodamageitems")));
        assertTrue(Files.exists(dir.resolve("serverconfig/modifiedtornadodamage-server.toml")));

        ModContainer container = Launcher.container(ModifiedTornadoDamage.MODID);
        assertInstanceOf(DamageConfigScreen.class,
            container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        List<AddonInfo> addons = AddonHelper.ADDONS.stream().filter(a -> a.container() == container).toList();
        // Exactly one addon entry belongs to this mod's container, and it lists a single supported
        // version.
        assertEquals(1, addons.size());
        assertEquals(List.of("0.17"), addons.get(0).supportedVersions());

        // both payloads have handlers: an unregistered one would throw
        Network.connect(new ServerPlayer(level, "guest"));
        try {
            // Empty tags are enough here: only whether a handler is registered is under test.
            PacketDistributor.sendToServer(new PacketUpdateServerConfigHandler(new CompoundTag()));
            PacketDistributor.sendToAllPlayers(new PacketSyncServerConfigToClientHandler(new CompoundTag()));
        } finally {
            // Disconnects in finally so a failed send leaves no open connection behind.
            Network.connect(null);
        }
    }

    @Test
    void loadsWithoutOptionalMods(@TempDir Path dir) {
        assertLoaded(dir);
        // Without the optional mods the flag is false and NaturalRegrowth reports neither
        // available nor installed.
        assertFalse(ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded);
        assertFalse(NaturalRegrowth.isAvailable());
        assertFalse(NaturalRegrowth.isInstalled());
    }

    @Test
    @Tag("extras")
    void loadsWithPmwExtraAndNaturalRegrowth(@TempDir Path dir) {
        assertLoaded(dir);
        assertTrue(ModList.get().isLoaded("naturalregrowth"));
        assertTrue(ModifiedTornadoDamage.CommonModEvents.pmwExtraIsLoaded);
        // the constructor's probe found the compat class and resolved its method
        assertTrue(NaturalRegrowth.isAvailable());
    }
}
