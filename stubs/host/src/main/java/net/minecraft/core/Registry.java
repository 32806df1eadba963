// Stand-in for Minecraft 1.21.1's Registry: ids <-> values, and tags. A plain class here;
// register(id, value) is the stand-in's way in (used by Bootstrap and the loader's DeferredRegister).
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    /** defaultKey: the entry get() answers for unknown ids (air for blocks), or null. */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Minecraft freezes its built-in registries after startup and then rejects new entries; this
     * stub never freezes, so a late registration succeeds.
     */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        Holder.Reference<T> ref = wrapAsHolder(value);
        ref.key = ResourceKey.create(key, id);
        byId.put(id, ref);
        return value;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null && defaultKey != null) ref = byId.get(defaultKey);
        return ref == null ? null : ref.value();
    }

    /**
     * In Minecraft a defaulted registry such as blocks or items answers an unregistered value with
     * its default id; this stub returns null for every registry.
     */
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null || ref.key == null ? null : ref.key.location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return Optional.ofNullable(ref == null ? null : ref.key);
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    /** The value's holder (created before registration too, like Minecraft's intrusive holders). */
    public synchronized Holder.Reference<T> wrapAsHolder(T value) {
        return byValue.computeIfAbsent(value, Holder.Reference::new);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set == null ? List.of() : set;
    }

    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }

    /** Stand-in for tag data loading: binds the values to the tag. */
    @SafeVarargs
    public final void addToTag(TagKey<T> tag, T... values) {
        for (T value : values) {
            Holder.Reference<T> ref = wrapAsHolder(value);
            if (ref.tags.add(tag)) getOrCreateTag(tag).contents.add(ref);
        }
    }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }
}
