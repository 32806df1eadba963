// Stand-in for Minecraft 1.21.1's ItemStack: an item and a count (EMPTY has no item).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    @Nullable private final Item item;
    private final int count;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    /**
     * An empty stack gives null here, unlike Minecraft, which gives the air item.
     */
    @Nullable
    public Item getItem() { return isEmpty() ? null : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    @Override
    public String toString() { return count + " " + item; }
}
