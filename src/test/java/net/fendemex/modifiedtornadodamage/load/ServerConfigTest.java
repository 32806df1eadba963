/*
 * Checks the server TOML written at world start and how edits to it reach DamageConfig's fields on
 * reload. The first test reads the defaults, comments and range lines from the file and the
 * matching field values. The second rewrites the file by text replacement, reloads with stderr
 * captured, and checks that valid values arrive, invalid ones fall back to defaults in both field
 * and file, and unknown ids are logged and dropped.
 */
package net.fendemex.modifiedtornadodamage.load;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.Launcher;

class ServerConfigTest {
    @Test
    void worldStartWritesDefaultsWithComments(@TempDir Path dir) throws IOException {
        TestHost.world(dir);
        String toml = Files.readString(dir.resolve("serverconfig/modifiedtornadodamage-server.toml"));
        // TOML keys are lowercase and some differ from field names: specialGrabbingBlocks is
        // written as specialruleblocks.
        for (String s : List.of("[destruction]", "#Turn all block destruction on or off", "blockdestruction = true",
                "#Range: 150 ~ 9999999", "chunkdistance = 2048", "[othermechanics]", "deflectoreffect = 200", "[wind]",
                "maxwindspeed = 250", "specialruleblocks = [\"minecraft:gravel\", \"minecraft:farmland\", \"minecraft:dirt_path\"]")) {
            assertTrue(toml.contains(s), s);
        }
        assertTrue(DamageConfig.blockDestruction);
        assertEquals(2048, DamageConfig.chunkDistance);
        // Written as the integer 200 in the file but held as the double 200.0.
        assertEquals(200.0, DamageConfig.deflectorEffect);
        assertEquals(0.143, DamageConfig.windHeightExponent);
        assertEquals(List.of(Blocks.GRAVEL, Blocks.FARMLAND, Blocks.DIRT_PATH), DamageConfig.specialGrabbingBlocks);
        assertEquals(List.of(Blocks.MOSS_BLOCK, Blocks.COARSE_DIRT, Blocks.PODZOL, Blocks.MYCELIUM, Blocks.ROOTED_DIRT),
            DamageConfig.scourableBlocks);
        // The power flash list is empty by default.
        assertEquals(List.of(), DamageConfig.powerFlashBlocks);
    }

    @Test
    void editedFileReachesFieldsAfterReload(@TempDir Path dir) throws IOException {
        TestHost.world(dir);
        Path file = dir.resolve("serverconfig/modifiedtornadodamage-server.toml");
        // Each replace must match the default text exactly; if a default ever changes, that
        // replace does nothing and the assertions below fail.
        Files.writeString(file, Files.readString(file)
            .replace("blockdestruction = true", "blockdestruction = false")
            .replace("deflectoreffect = 200", "deflectoreffect = 500")
            .replace("stormspeedmultiplier = 1.0", "stormspeedmultiplier = 2.5")
            .replace("maxwindspeed = 250", "maxwindspeed = 300")
            .replace("chunkdistance = 2048", "chunkdistance = 5")
            .replace("heightexponent = 0.143", "heightexponent = 3.0")
            .replace("windgusts = true", "windgusts = \"no\"")
            .replaceAll("scourableblocks = \\[.*]", "scourableblocks = [\"minecraft:podzol\", \"minecraft:no_such_block\"]")
            .replaceAll("specialruleblocktags = \\[.*]", "specialruleblocktags = [\"minecraft:sand\", \"minecraft:no_such_tag\"]"));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr for the reload so the log lines about unknown ids can be checked.
        System.setErr(new PrintStream(log, true));
        try {
            Launcher.loadServerConfigs(dir);
        } finally {
            System.setErr(err);
        }

        assertFalse(DamageConfig.blockDestruction);
        assertEquals(500.0, DamageConfig.deflectorEffect);
        assertEquals(2.5, DamageConfig.stormSpeedModifier);
        assertEquals(300.0, DamageConfig.maxWindspeed);
        // out of range or of the wrong type: back to the defaults, in the fields and in the file
        assertEquals(2048, DamageConfig.chunkDistance);
        assertEquals(0.143, DamageConfig.windHeightExponent);
        // The quoted string "no" is the wrong type for a boolean, so the default true comes back.
        assertTrue(DamageConfig.windGusts);
        String toml = Files.readString(file);
        // The defaults are also written back to the file.
        assertTrue(toml.contains("chunkdistance = 2048") && toml.contains("windgusts = true"), toml);
        // unknown ids are logged and left out
        assertEquals(List.of(Blocks.PODZOL), DamageConfig.scourableBlocks);
        assertEquals(List.of(TagKey.create(Registries.BLOCK, ResourceLocation.parse("minecraft:sand"))),
            DamageConfig.specialGrabbingBlockTags);
        assertTrue(log.toString().contains("minecraft:no_such_block") && log.toString().contains("minecraft:no_such_tag"), log.toString());
    }
}
