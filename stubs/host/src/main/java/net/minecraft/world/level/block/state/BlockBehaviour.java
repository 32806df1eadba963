// Stand-in for Minecraft 1.21.1's BlockBehaviour: what a block's Properties set (destroy time, collision, air, liquid).
package net.minecraft.world.level.block.state;

/**
 * Keeps only destroy time, collision, air and liquid flags; other settings a real block's
 * properties carry, such as sound, friction or light, have no field here.
 */
public abstract class BlockBehaviour {
    protected final float destroyTime;
    protected final boolean hasCollision;
    protected final boolean isAir;
    protected final boolean liquid;

    protected BlockBehaviour(Properties properties) {
        destroyTime = properties.destroyTime;
        hasCollision = properties.hasCollision;
        isAir = properties.isAir;
        liquid = properties.liquid;
    }

    public float defaultDestroyTime() { return destroyTime; }

    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        boolean isAir;
        boolean liquid;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime; // explosion resistance is not modelled
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }
    }
}
