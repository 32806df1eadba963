// Stand-in for Minecraft 1.21.1's GuiGraphics: records what is drawn (text, fills, items, scissor areas) instead of rendering.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int minX, int minY, int maxX, int maxY, int color) {}
    public record Item(ItemStack stack, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final Deque<int[]> scissors = new ArrayDeque<>(); // open clip areas {minX, minY, maxX, maxY}

    public int drawString(Font font, String text, int x, int y, int color) {
        if (text == null) return 0;
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * The corners are recorded as passed, while Minecraft swaps reversed corners before drawing.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(minX, minY, maxX, maxY, color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(new Item(stack, x, y));
    }

    /**
     * The area is pushed as given, while Minecraft intersects it with the enclosing clip area
     * first.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        scissors.push(new int[] {minX, minY, maxX, maxY});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }
}
