// Stand-in for Minecraft 1.21.1's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /**
     * Builds a new source on each call, where Minecraft returns one cached instance.
     */
    public DamageSource generic() { return new DamageSource("generic", null); }

    public DamageSource fallingBlock(Entity entity) { return new DamageSource("fallingBlock", entity); }
}
