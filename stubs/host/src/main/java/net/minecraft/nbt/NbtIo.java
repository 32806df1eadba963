// Stand-in for Minecraft 1.21.1's NbtIo: the binary NBT codec (type id, then payload; compounds end with 0).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    /**
     * Minecraft's write and read also frame the root with its type id and a name; these two handle
     * the bare compound payload.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException { tag.write(out); }

    public static CompoundTag read(DataInput in) throws IOException { return (CompoundTag) readTag(Tag.TAG_COMPOUND, in); }

    static Tag readTag(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readTag(type, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    c.put(key, readTag(t, in));
                }
                return c;
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
