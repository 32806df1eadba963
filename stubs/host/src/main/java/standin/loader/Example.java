// Stand-in host's example run (the README's start command), the host's part only: boots the mods, starts a stand-in world
// (house, tornado deflector, player, a PMWeather tornado), ticks it and prints what changed; then opens the mod's config
// screen through the mod list's factory and prints its buttons.
package standin.loader;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.Supercell;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Example {
    private static final String MODID = "modifiedtornadodamage";

    public static void main(String[] args) throws Exception {
        Launcher.boot();
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        Path world = Files.createTempDirectory("example-world");
        Launcher.loadServerConfigs(world);
        Path toml = world.resolve("serverconfig/" + MODID + "-server.toml");
        try (CommentedFileConfig config = CommentedFileConfig.of(toml)) {
            config.load();
            System.out.println("Config loaded: " + toml + " (deflectoreffect = " + config.get("othermechanics.deflectoreffect")
                + "); PMW Extra present: " + ModList.get().isLoaded("pmwextra"));
        }

        // flat grass, a 5x5 oak house (walls 3 high, a roof) with a door on its south side, a deflector 30 blocks east
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
                for (int y = 64; y <= 67 && x >= 0 && x <= 4 && z >= 0 && z <= 4; y++) {
                    if (y == 67 || x == 0 || x == 4 || z == 0 || z == 4) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.OAK_PLANKS.defaultBlockState(), 3);
                    }
                }
            }
        }
        BlockPos door = new BlockPos(2, 64, 4);
        level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
        level.setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(30, 64, 2), BuiltInRegistries.BLOCK.get(
            ResourceLocation.fromNamespaceAndPath(MODID, "tornado_deflector_block")).defaultBlockState(), 3);
        ServerPlayer player = new ServerPlayer(level, "Player");
        player.setPos(2.5, 64, 9.5);
        level.addFreshEntity(player);
        Vec3 start = player.position();
        Map<BlockPos, BlockState> before = blocks(level);

        // a tornadic supercell just west of the house, heading east over it
        WeatherHandlerServer weather = (WeatherHandlerServer) GameBusEvents.MANAGERS.get(level.dimension());
        Supercell storm = new Supercell(new StormSpawnProperties(weather, level, 1F, new Vec3(-3, 64, 2)));
        storm.windspeed = storm.maxWindspeed = 200;
        storm.width = storm.maxWidth = 40F;
        storm.velocity = new Vec3(0.25, 0, 0);
        weather.addStorm(storm);
        System.out.println("Tornado spawned at " + str(storm.position) + ", wind " + storm.windspeed + ", width " + storm.width
            + ", velocity " + str(storm.velocity));

        Vec3 velocity = storm.velocity;
        for (int tick = 1; tick <= 300; tick++) {
            level.tick();
            if (!storm.velocity.equals(velocity)) {
                velocity = storm.velocity;
                System.out.println("tick " + tick + ": storm at " + str(storm.position) + " now moves " + str(velocity));
            }
        }

        Map<String, Integer> changes = new TreeMap<>();
        before.forEach((pos, state) -> {
            if (level.getBlockState(pos) != state) {
                changes.merge(state + " -> " + level.getBlockState(pos), 1, Integer::sum);
            }
        });
        System.out.println("After 300 ticks, blocks changed:");
        changes.forEach((change, n) -> System.out.println("  " + n + " x " + change));
        System.out.println("Door: " + level.getBlockState(door) + ", " + level.getBlockState(door.above()));
        System.out.println("Player moved from " + str(start) + " to " + str(player.position()) + ", motion " + str(player.getDeltaMovement()));

        // the mod list's config button, from the title screen (no world) and in the world
        ModContainer container = Launcher.container(MODID);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        for (Level clientLevel : new Level[] {null, level}) {
            Minecraft.getInstance().level = clientLevel;
            Screen screen = factory.createScreen(container, null);
            Minecraft.getInstance().setScreen(screen);
            System.out.println("Config screen \"" + screen.getTitle().getString() + "\" (" + (clientLevel == null ? "no world" : "world open") + "):");
            for (AbstractWidget w : screen.children()) {
                System.out.println("  [" + w.getMessage().getString() + "] " + (w.active ? "active" : "disabled")
                    + (w.getTooltip() == null ? "" : ", tooltip: " + w.getTooltip().getMessage().getString()));
            }
        }
    }

    private static Map<BlockPos, BlockState> blocks(Level level) {
        Map<BlockPos, BlockState> out = new HashMap<>();
        for (int i = 0; i < 81 * 81 * 5; i++) {
            BlockPos pos = new BlockPos(i % 81 - 40, 63 + i / (81 * 81), i / 81 % 81 - 40);
            if (!level.getBlockState(pos).isAir()) {
                out.put(pos, level.getBlockState(pos));
            }
        }
        return out;
    }

    private static String str(Vec3 v) {
        return String.format("(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }
}
