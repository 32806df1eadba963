// Stand-in for Minecraft 1.21.1's Font: fixed-width text measuring (6 px per character, the common glyph advance).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
