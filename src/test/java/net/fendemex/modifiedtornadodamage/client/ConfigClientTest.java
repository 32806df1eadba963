/*
 * Drives the mod's config screens through Minecraft's screen and widget classes, then checks the
 * outcome on DamageConfig's public fields, its by-name getters and the server TOML file. Each test
 * gets a fresh world and config folder from TestHost, and reset clears the shared client's screen,
 * level, player, singleplayer flag and network link so one test's setup cannot reach the next.
 * Helpers find widgets by label or by the height of a drawn option label, render once to read
 * drawn text and item icons, and click one pixel inside a widget. current, changed and
 * assertApplied compare every setting by name against its field.
 */
package net.fendemex.modifiedtornadodamage.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.fendemex.modifiedtornadodamage.TestHost;
import net.fendemex.modifiedtornadodamage.config.screens.DamageConfigScreen;
import net.fendemex.modifiedtornadodamage.config.screens.ServerConfigScreen;
import net.fendemex.modifiedtornadodamage.network.PacketSyncServerConfigToClientHandler;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfig;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfigHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.Launcher;
import standin.loader.Network;

class ConfigClientTest {
    /**
     * One client instance shared by every test; the fields set on it are cleared in reset after
     * each test.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Acts as the mod list the config screen is opened from; Done on the top config screen must
     * return to this exact instance.
     */
    private static final Screen MODS = new Screen(Component.literal("Mods")) {};
    /**
     * Setting names grouped by type so current reads each through the matching getter, and changed
     * picks a new value by that type.
     */
    private static final List<String> BOOLS = List.of("blockDestruction", "modGrabbing", "entityGrabbing", "advPlayerGrabbing",
            "blocksHurt", "dirtGrabbing", "overhangGrabbing", "groundScouring", "playerProxGrabbing", "realWindDamage", "doorOpening",
            "logDecay", "vanillaLightning", "stormsMerge", "stormsMergedTargetPlayer", "windGusts");
    private static final List<String> INTS = List.of("chunkDistance", "nearPlayerOverhangGrabbing", "proximityGrabbingXZ",
            "proximityGrabbingY", "downScanning", "deflectorEffect", "stormSearchDistance", "vanillaLightningChance", "maxWindspeed", "minWindspeed");
    private static final List<String> DBLS = List.of("blockStrengthModifier", "stormSpeedModifier", "windHeightExponent");
    private static final List<String> LISTS = List.of("specialGrabbingBlocks", "specialGrabbingBlockTags");
    /**
     * Settings whose public DamageConfig field has another name; assertApplied falls back to the
     * setting name for all others.
     */
    private static final Map<String, String> FIELD = Map.of("playerProxGrabbing", "playerProximityGrabbing",
            "stormsMergedTargetPlayer", "mergedCellsTargetPlayer", "blockStrengthModifier", "blockstrengthModifier");

    @AfterEach
    void reset() {
        MC.screen = null;
        MC.level = null;
        MC.player = null;
        MC.setSingleplayer(false);
        Network.connect(null);
    }

    @Test
    void configScreensEditAndSaveInSingleplayer(@TempDir Path dir) throws Exception {
        ServerLevel level = TestHost.world(dir);
        openConfig();
        assertEquals(List.of("Modified tornado damage Config", "Configure Modified tornado damage Settings", "Server Config", "Done"), texts());
        AbstractWidget server = w("Server Config");
        assertFalse(server.active);
        assertEquals("Settings in here are only available once a world is loaded.", server.getTooltip().getMessage().getString());
        // Clicking an inactive widget does nothing, so the top config screen stays open.
        click(server);
        assertInstanceOf(DamageConfigScreen.class, MC.screen);
        click(w("Done"));
        assertSame(MODS, MC.screen);

        // A loaded level plus singleplayer lets the client edit server settings directly.
        MC.level = level;
        MC.setSingleplayer(true);
        openServerConfig();
        assertInstanceOf(ServerConfigScreen.class, MC.screen);
        assertTrue(texts().containsAll(List.of("Destruction", "Other mechanics", "Wind")));
        // Sections start collapsed; option rows are drawn only after their section header is
        // clicked.
        assertFalse(texts().contains("Block destruction"));
        clickText("Destruction");
        click(row("Block destruction"));
        assertEquals("OFF", row("Block destruction").getMessage().getString());
        // 20 is below the 150 lower bound of the range, and the stored value afterwards is 150;
        // the non-numeric text typed next leaves it there.
        type("Chunk loading distance", "20");
        type("Chunk loading distance", "abc");
        // Two pending edits: the toggle and the distance.
        assertTrue(texts().contains("2 unsaved"));
        // Nothing is applied before Done.
        assertTrue(DamageConfig.blockDestruction);
        click(w("Done"));
        assertInstanceOf(DamageConfigScreen.class, MC.screen);
        assertFalse(DamageConfig.blockDestruction);
        assertFalse(DamageConfig.getBooleanValue("blockDestruction"));
        assertEquals(150, DamageConfig.chunkDistance);
        assertEquals(150, DamageConfig.getIntValue("chunkDistance"));
        String toml = toml(dir);
        assertTrue(toml.contains("blockdestruction = false") && toml.contains("chunkdistance = 150"), toml);
    }

    @Test
    void serverScreenCancelRevertClampAndReadOnly(@TempDir Path dir) throws Exception {
        ServerLevel level = TestHost.world(dir);
        MC.level = level;
        MC.setSingleplayer(true);
        openServerConfig();
        clickText("Destruction");
        click(row("Block destruction"));
        click(w("Cancel"));
        assertTrue(DamageConfig.blockDestruction);

        openServerConfig();
        clickText("Destruction");
        // 300 differs from the stored 2048, so it counts as one unsaved edit; typing 2048 back
        // afterwards leaves none.
        type("Chunk loading distance", "300");
        assertTrue(texts().contains("1 unsaved"));
        type("Chunk loading distance", "2048");
        assertTrue(texts().stream().noneMatch(t -> t.endsWith("unsaved")));
        // 9 is not kept: after Done the field holds 1.5.
        type("Block strength modifier", "9");
        click(w("Done"));
        assertEquals(2048, DamageConfig.chunkDistance);
        assertEquals(1.5, DamageConfig.blockstrengthModifier);

        // Not singleplayer and a player with no permission level set, so the screen opens
        // read-only.
        MC.setSingleplayer(false);
        MC.player = new ServerPlayer(level, "User");
        openServerConfig();
        assertTrue(texts().contains("Requires operator permissions"));
        // w throws when no child carries the label, so this asserts that there is no Done button.
        assertThrows(Exception.class, () -> w("Done"));
        clickText("Destruction");
        click(row("Block destruction"));
        type("Chunk loading distance", "500");
        // The click and the typing had no effect on the row.
        assertEquals("ON", row("Block destruction").getMessage().getString());
        assertTrue(texts().stream().noneMatch(t -> t.endsWith("unsaved")));
        click(w("Close"));
        assertInstanceOf(DamageConfigScreen.class, MC.screen);
        assertTrue(DamageConfig.blockDestruction);
    }

    @Test
    void listEditorValidatesAndSaves(@TempDir Path dir) throws Exception {
        MC.level = TestHost.world(dir);
        MC.setSingleplayer(true);
        openServerConfig();
        clickText("Destruction");
        click(row("Special grabbing block rules"));
        Screen editor = MC.screen;
        assertEquals("Special grabbing block rules", editor.getTitle().getString());
        // One item icon per entry, in list order, for the three default blocks.
        assertEquals(items(Blocks.GRAVEL, Blocks.FARMLAND, Blocks.DIRT_PATH), icons());
        click(w("Add New"));
        // Index 3 is the new row, after the three default entries.
        EditBox added = boxes().get(3);
        added.type("minecraft:not_a_block");
        assertFalse(w("Done").active);
        // The unknown id is drawn in a color of its own, marking the bad entry.
        assertTrue(draw().texts.stream().anyMatch(t -> t.text().equals("minecraft:not_a_block") && t.color() == 0xFFFF5555));
        click(w("Done"));
        // The inactive Done leaves the editor open.
        assertSame(editor, MC.screen);
        // An emptied row no longer blocks saving.
        added.type("");
        assertTrue(w("Done").active);
        // The first ✕ belongs to the first row, gravel; the emptied row is dropped on save, so two
        // entries remain in getter, field and file.
        click(w("✕"));
        click(w("Done"));
        assertInstanceOf(ServerConfigScreen.class, MC.screen);
        assertEquals(List.of("minecraft:farmland", "minecraft:dirt_path"), DamageConfig.getListValue("specialGrabbingBlocks"));
        assertEquals(List.of(Blocks.FARMLAND, Blocks.DIRT_PATH), DamageConfig.specialGrabbingBlocks);
        assertFalse(toml(dir).contains("minecraft:gravel"));
        assertEquals("2 entries", row("Special grabbing block rules").getMessage().getString());

        List<String> tags = DamageConfig.getListValue("specialGrabbingBlockTags");
        click(row("Special grabbing block tags rules"));
        // The tag list shows one icon per tag entry, so a repeated icon still counts twice.
        assertEquals(items(Blocks.DIRT, Blocks.STONE, Blocks.TERRACOTTA, Blocks.TERRACOTTA), icons());
        // A block id typed into the tag list is not accepted as a tag.
        boxes().get(1).type("minecraft:stone");
        assertFalse(w("Done").active);
        // Cancel from the editor returns to the server screen with the tag list unchanged.
        click(w("Cancel"));
        assertInstanceOf(ServerConfigScreen.class, MC.screen);
        assertEquals(tags, DamageConfig.getListValue("specialGrabbingBlockTags"));
    }

    @Test
    void remoteDoneSyncsThroughServer(@TempDir Path dir) throws Exception {
        ServerLevel level = TestHost.world(dir);
        ServerPlayer op = new ServerPlayer(level, "Op");
        // Level 2 is the permission level that allows editing here.
        op.setPermissionLevel(2);
        MC.level = level;
        MC.player = op;
        Network.connect(op);
        openServerConfig();
        clickText("Destruction");
        click(row("Block destruction"));
        type("Chunk loading distance", "300");
        // The client sync handler logs on stderr, so the output is captured to show the round trip
        // ran.
        String log = captureErr(() -> click(w("Done")));
        assertFalse(DamageConfig.blockDestruction);
        assertEquals(300, DamageConfig.chunkDistance);
        assertTrue(toml(dir).contains("chunkdistance = 300"));
        assertTrue(log.contains("Server config synced successfully on client"), log);
        openServerConfig();
        clickText("Destruction");
        click(row("Special grabbing block rules"));
        // Replacing the first default entry, gravel, gives stone, farmland, dirt path.
        boxes().get(0).type("minecraft:stone");
        click(w("Done"));
        assertEquals(List.of(Blocks.STONE, Blocks.FARMLAND, Blocks.DIRT_PATH), DamageConfig.specialGrabbingBlocks);

        Map<String, Object> m = changed();
        // The update packet sent directly, with every setting changed at once.
        PacketUpdateServerConfig.sendToServer(new PacketUpdateServerConfigHandler(m));
        assertApplied(m);
        // changed() ends each list with sand, so the saved list line closes with it.
        assertTrue(toml(dir).contains("minecraft:sand\"]"));
        m = changed();
        // The server-to-client sync packet carries the same map encoded as NBT and is applied on
        // the client as well.
        PacketDistributor.sendToAllPlayers(new PacketSyncServerConfigToClientHandler(PacketUpdateServerConfigHandler.mapToNBT(m)));
        assertApplied(m);

        // The connection now belongs to a player with no permission level, so the server rejects
        // the update.
        Network.connect(new ServerPlayer(level, "User"));
        String file = toml(dir);
        boolean on = DamageConfig.blockDestruction;
        log = captureErr(() -> PacketUpdateServerConfig.sendToServer(new PacketUpdateServerConfigHandler(Map.of("blockDestruction", !on))));
        assertEquals(on, DamageConfig.blockDestruction);
        assertEquals(file, toml(dir));
        assertTrue(log.contains("Player User attempted to update server config without proper permissions"), log);
    }

    @Test
    void configApiByName(@TempDir Path dir) throws Exception {
        TestHost.world(dir);
        Map<String, Object> m = changed();
        m.forEach((k, v) -> set(k, v));
        assertApplied(m);
        DamageConfig.setListValue("specialGrabbingBlocks", List.of("minecraft:dirt", "minecraft:not_a_block"));
        assertEquals(List.of("minecraft:dirt", "minecraft:not_a_block"), DamageConfig.getListValue("specialGrabbingBlocks"));
        assertEquals(List.of(Blocks.DIRT), DamageConfig.specialGrabbingBlocks);

        Map<String, Object> before = current();
        for (Object v : List.of(true, 5, 5.0, List.of("minecraft:dirt"))) set("nope", v);
        assertEquals(before, current());
        assertFalse(DamageConfig.getBooleanValue("nope"));
        assertEquals(0, DamageConfig.getIntValue("nope"));
        assertEquals(0.0, DamageConfig.getDoubleValue("nope"));
        assertTrue(DamageConfig.getListValue("nope").isEmpty());
    }

    /**
     * Reads every setting through its typed getter, in the order of the name lists.
     */
    private static Map<String, Object> current() {
        Map<String, Object> m = new LinkedHashMap<>();
        BOOLS.forEach(k -> m.put(k, DamageConfig.getBooleanValue(k)));
        INTS.forEach(k -> m.put(k, DamageConfig.getIntValue(k)));
        DBLS.forEach(k -> m.put(k, DamageConfig.getDoubleValue(k)));
        LISTS.forEach(k -> m.put(k, DamageConfig.getListValue(k)));
        return m;
    }

    // a new value for every key
    private static Map<String, Object> changed() {
        // Flips booleans, adds 1 to ints and 0.125 to doubles, and replaces each list with two
        // entries; the first is gravel if the list holds stone and stone otherwise, so the new
        // list always differs. For example, chunkDistance 2048 becomes 2049.
        Map<String, Object> m = current();
        m.replaceAll((k, v) -> v instanceof Boolean b ? !b : v instanceof Integer i ? (Object) (i + 1) : v instanceof Double d ? (Object) (d + 0.125)
                : List.of(((List<?>) v).contains("minecraft:stone") ? "minecraft:gravel" : "minecraft:stone", "minecraft:sand"));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static void set(String k, Object v) {
        // Anything that is not a Boolean, Integer or Double is taken as a list of ids.
        switch (v) {
            case Boolean b -> DamageConfig.setBooleanValue(k, b);
            case Integer i -> DamageConfig.setIntValue(k, i);
            case Double d -> DamageConfig.setDoubleValue(k, d);
            default -> DamageConfig.setListValue(k, (List<String>) v);
        }
    }

    // value and field hold m
    private static void assertApplied(Map<String, Object> m) throws Exception {
        // Getters first, then each public field read by reflection.
        assertEquals(m, current());
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Object f = DamageConfig.class.getField(FIELD.getOrDefault(e.getKey(), e.getKey())).get(null);
            if (e.getValue() instanceof Boolean) assertEquals(e.getValue(), f, e.getKey());
            else if (e.getValue() instanceof Number n) assertEquals(n.doubleValue(), ((Number) f).doubleValue(), e.getKey());
            else assertEquals(((List<?>) e.getValue()).stream().map(s -> ResourceLocation.parse((String) s))
                    .map(rl -> e.getKey().endsWith("Tags") ? TagKey.create(Registries.BLOCK, rl) : BuiltInRegistries.BLOCK.get(rl)).toList(), f, e.getKey());
        }
    }

    /**
     * System.err is restored in finally even if r throws, so later output is not swallowed.
     */
    private static String captureErr(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    private static String toml(Path dir) throws Exception {
        return Files.readString(dir.resolve("serverconfig/modifiedtornadodamage-server.toml"));
    }

    // the mod list's config button
    private static void openConfig() {
        // Sets MODS first, then opens the screen built by the factory on the mod's container with
        // MODS as its parent.
        ModContainer c = Launcher.container(ModifiedTornadoDamage.MODID);
        MC.setScreen(MODS);
        MC.setScreen(c.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(c, MODS));
    }

    private static void openServerConfig() {
        openConfig();
        click(w("Server Config"));
    }

    // one render call; the background is drawn once, before anything of the screen's own
    private static GuiGraphics draw() {
        // Counts background fills; each must come before any text, fill or item of the screen, and
        // there must be exactly one per render. A one-element array because the anonymous class
        // can only capture effectively final locals.
        int[] backgrounds = {0};
        GuiGraphics g = new GuiGraphics() {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                if (color == 0xC0101010) assertEquals(0, backgrounds[0]++ + texts.size() + fills.size() + items.size(), "background over the screen");
                super.fill(minX, minY, maxX, maxY, color);
            }
        };
        // Mouse at 0,0 with a partial tick of 0.
        MC.screen.render(g, 0, 0, 0);
        assertEquals(1, backgrounds[0]);
        return g;
    }

    private static List<String> texts() {
        return draw().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private static GuiGraphics.Text text(String s) {
        // First drawn text equal to s; throws if none is drawn.
        return draw().texts.stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow();
    }

    private static AbstractWidget w(String label) {
        // First child whose message is exactly the label; throws if there is none.
        return MC.screen.children().stream().filter(x -> x.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    // the control on the option row whose label is drawn, scrolled down into view
    private static AbstractWidget row(String label) {
        // Scrolls down at most 20 steps, stopping as soon as the label is drawn.
        for (int i = 0; i < 20 && !texts().contains(label); i++) MC.screen.mouseScrolled(200, 100, 0, -1);
        // The control's top sits 6 pixels above the label's y: a label drawn at 106 means the
        // widget at y 100.
        int y = text(label).y() - 6;
        return MC.screen.children().stream().filter(x -> x.getY() == y).findFirst().orElseThrow();
    }

    private static void type(String label, String s) {
        ((EditBox) row(label)).type(s);
    }

    private static List<EditBox> boxes() {
        // Edit boxes in child order, which the list tests index by row.
        return MC.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    private static List<Item> icons() {
        return draw().items.stream().map(i -> i.stack().getItem()).toList();
    }

    private static List<Item> items(Block... blocks) {
        return Arrays.stream(blocks).map(Block::asItem).toList();
    }

    private static void click(AbstractWidget x) {
        // One pixel inside the top-left corner lands within the widget; button 0 is the left
        // button.
        MC.screen.mouseClicked(x.getX() + 1, x.getY() + 1, 0);
    }

    private static void clickText(String s) {
        GuiGraphics.Text t = text(s);
        // Clicks at the point where the text was drawn.
        MC.screen.mouseClicked(t.x(), t.y(), 0);
    }
}
