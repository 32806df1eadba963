// Stand-in for Minecraft 1.21.1's NumericTag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    @Override
    default String getAsString() { return getAsNumber().toString(); }
}
