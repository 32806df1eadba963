package net.fendemex.modifiedtornadodamage;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import standin.loader.Launcher;

/**
 * Starts the mod as the host does (once per test JVM), then gives each test a fresh world whose
 * SERVER configs are loaded from its own folder, so every test starts from the defaults.
 */
public final class TestHost {
    public static ServerLevel world(Path dir) {
        Launcher.boot();
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        Launcher.loadServerConfigs(dir);
        return level;
    }
}
