// Stand-in for Minecraft 1.21.1's HolderSet: a list of holders; Named is a tag's contents.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Stream<Holder<T>> stream();

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        final List<Holder<T>> contents = new ArrayList<>();

        Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() { return key; }

        @Override
        public int size() { return contents.size(); }

        @Override
        public Stream<Holder<T>> stream() { return contents.stream(); }

        @Override
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
