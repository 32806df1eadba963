// Stand-in for Minecraft 1.21.1's MutableComponent: text (or translation key) with formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Appends every format; Minecraft merges them into one style, so a later colour replaces
        // an earlier one.
        this.formats.addAll(List.of(formats));
        return this;
    }

    public boolean isTranslatable() { return translatable; }

    public List<ChatFormatting> getFormats() { return formats; }

    @Override
    public String getString() { return text; }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.translatable == translatable && c.formats.equals(formats);
    }

    @Override
    public int hashCode() { return text.hashCode(); }

    @Override
    public String toString() { return (translatable ? "translation{" : "literal{") + text + "}"; }
}
