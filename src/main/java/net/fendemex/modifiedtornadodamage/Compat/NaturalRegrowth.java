/*
 * Detects at runtime whether an optional regrowth compat class can be loaded and, if so, caches a
 * reflective handle to its static removeBlockWithRegrowth(Level, BlockPos, boolean) method.
 * initialize() probes for the class once and then calls isInstalled(), which looks up the method
 * once and records the outcome in shared static flags. checkBlock() routes block removal through
 * that handle, so it does nothing until isInstalled() has succeeded.
 */
package net.fendemex.modifiedtornadodamage.Compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fendemex.modifiedtornadodamage.ModifiedTornadoDamage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class NaturalRegrowth {

    private static boolean initialized = false;
    private static boolean regrowthPresent = false;
    private static boolean regrowthInstalled = false;
    /**
     * Set before the lookup is tried, so a failed lookup is never retried and later calls just
     * return the cached flag.
     */
    private static boolean regrowthCheckInstalled = false;
    private static Method removeBlockWithRegrowthMethod;

    public static void initialize() {
        if (!initialized) {
            initialized = true;
            try {
                // Probe for the compat class by name
                Class.forName("net.axes.naturalregrowth.compat.NaturalRegrowthCompat");
                regrowthPresent = true;
                ModifiedTornadoDamage.LOGGER.info("Natural regrowth present");
                // Reached only after the class loaded, so the method lookup runs only when the
                // compat class exists.
                isInstalled();
            } catch (NoClassDefFoundError | ClassNotFoundException e) {
                ModifiedTornadoDamage.LOGGER.info("Natural regrowth not present");
                regrowthPresent = false;
            } catch (Exception e) {
                ModifiedTornadoDamage.LOGGER.error("Failed to initialize natural regrowth compatibility", e);
                regrowthPresent = false;
            }
        }
    }

    public static boolean isInstalled() {
        if (!regrowthCheckInstalled) {
            try {
                regrowthCheckInstalled = true;
                Class<?> regrowthCompatClass = Class.forName("net.axes.naturalregrowth.compat.NaturalRegrowthCompat");
                if (regrowthCompatClass != null) {
                    // The parameter types must match exactly; any other signature throws
                    // NoSuchMethodException, which the catch below turns into regrowthInstalled =
                    // false.
                    removeBlockWithRegrowthMethod = regrowthCompatClass.getDeclaredMethod("removeBlockWithRegrowth",
                            Level.class, BlockPos.class, boolean.class);
                    regrowthInstalled = true;
                }
            } catch (Exception e) {
                regrowthInstalled = false;
                ModifiedTornadoDamage.LOGGER.info(String.valueOf(e));
            }
            if (regrowthInstalled) {
                ModifiedTornadoDamage.LOGGER.info("Tree regrowth compat has been found");
            } else {
                ModifiedTornadoDamage.LOGGER.info("Tree regrowth compat has not been found");
            }
        }
        return regrowthInstalled;
    }

    /**
     * Reads the cached flag without triggering a lookup, so it stays false until isInstalled() has
     * run.
     */
    public static boolean isAvailable() {
        return regrowthInstalled;
    }

    public static void checkBlock(Level level, BlockPos pos, boolean isMoving) {
        if (regrowthInstalled && removeBlockWithRegrowthMethod != null) {
            try {
                // The null receiver means the method is called as a static method.
                removeBlockWithRegrowthMethod.invoke(null, level, pos, isMoving);
            } catch (InvocationTargetException | IllegalAccessException e) {
                // If the regrowth call throws or is inaccessible, the block is simply replaced
                // with air; flag 3 both updates neighbours and sends the change to clients.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }
}
