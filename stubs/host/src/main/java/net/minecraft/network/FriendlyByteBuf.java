// Stand-in for Minecraft 1.21.1's FriendlyByteBuf over a byte array: writes append, reads consume from the
// start. new FriendlyByteBuf() to write, toByteArray() for the bytes, new FriendlyByteBuf(bytes) to read.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private int readerIndex;

    public FriendlyByteBuf() {}

    public FriendlyByteBuf(byte[] data) {
        bytes.writeBytes(data);
    }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    private interface Write { void run() throws IOException; }

    private interface Read<T> { T run(DataInputStream in) throws IOException; }

    private FriendlyByteBuf write(Write w) {
        try {
            w.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private <T> T read(Read<T> r) {
        byte[] all = bytes.toByteArray();
        ByteArrayInputStream src = new ByteArrayInputStream(all, readerIndex, all.length - readerIndex);
        try {
            T v = r.run(new DataInputStream(src));
            readerIndex = all.length - src.available();
            return v;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        return write(() -> {
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                out.writeByte(Tag.TAG_COMPOUND);
                // Minecraft writes any tag type here; this stub casts, so a non-compound tag
                // throws ClassCastException.
                NbtIo.write((CompoundTag) tag, out);
            }
        });
    }

    /**
     * Minecraft rejects a non-compound tag id; this stub reads any id but the end id as a
     * compound.
     */
    @Nullable
    public CompoundTag readNbt() { return read(in -> in.readByte() == Tag.TAG_END ? null : NbtIo.read(in)); }
}
