// Stand-in for Minecraft 1.21.1's Minecart (the rideable one).
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Minecart extends AbstractMinecart {
    public Minecart(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Minecart(Level level, double x, double y, double z) {
        this(EntityType.MINECART, level);
        setPos(x, y, z);
    }
}
