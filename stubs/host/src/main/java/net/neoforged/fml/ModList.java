// Stand-in for FML's ModList: the mods found by their META-INF/neoforge.mods.toml on the class path.
package net.neoforged.fml;

import java.util.Set;
import standin.loader.ModFiles;

public class ModList {
    private static ModList instance;
    private final Set<String> ids;

    private ModList(Set<String> ids) {
        this.ids = ids;
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList(ModFiles.modIds());
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
