// Stand-in for Minecraft 1.21.1's Holder: a registry entry with its key and tags.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    class Reference<T> implements Holder<T> {
        ResourceKey<T> key;
        private final T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(T value) {
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
