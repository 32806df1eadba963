// Stand-in for Minecraft 1.21.1's Component: plain text or a translation key.
package net.minecraft.network.chat;

public interface Component {
    /** The text; for a translatable component, its key (the stand-in loads no language files). */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, false); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, true); }
}
