// Stand-in for Minecraft 1.21.1's Mth math helpers.
package net.minecraft.util;

public class Mth {
    public static int floor(double v) { return (int) Math.floor(v); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static double square(double v) { return v * v; }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
