// Stand-in for Minecraft 1.21.1's StreamMemberEncoder (value.write(buffer) style).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
