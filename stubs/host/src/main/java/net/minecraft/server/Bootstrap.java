// Stand-in for Minecraft 1.21.1's Bootstrap: fills the built-in registries (vanilla blocks, entity types).
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    public static void bootStrap() {
        for (Class<?> c : List.of(Blocks.class, EntityType.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
