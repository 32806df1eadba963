// Stand-in for NeoForge 21.1's ModConfigSpec: values defined through a Builder (sections, comments, ranges, lists),
// read from and written to the loaded night-config file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.slf4j.Logger;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public void acceptConfig(CommentedFileConfig config) {
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) {
                if (raw != null) {
                    LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", v.path), raw, fixed);
                }
                config.set(v.path, fixed);
            }
            config.setComment(v.path, v.comment);
        }
        this.config = config;
        config.save();
    }

    public void save() {
        loaded().save();
    }

    private CommentedFileConfig loaded() {
        if (config == null) {
            throw new IllegalStateException("Cannot use config value before config is loaded.");
        }
        return config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        private String ranged(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), comment, def));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), ranged(min, max), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), ranged(min, max), def, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, Supplier<List<? extends T>> def,
                                                                        Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), comment, def.get()) {
                @Override
                Object correct(Object raw) {
                    if (!(raw instanceof List<?> list)) {
                        return new ArrayList<>(getDefault());
                    }
                    List<?> valid = list.stream().filter(elementValidator).toList();
                    return valid.size() == list.size() ? raw : new ArrayList<>(valid);
                }
            });
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final String comment;
        private final T def;
        ModConfigSpec spec;

        ConfigValue(List<String> path, String comment, T def) {
            this.path = path;
            this.comment = comment;
            this.def = def;
        }

        // the value to store for what the file holds: raw itself when valid, else the default
        Object correct(Object raw) {
            // A BooleanValue stored as the string "true" or "false" fails this type check and is
            // reset to the default, whereas NeoForge's boolean validator accepts those strings.
            return raw != null && def.getClass().isInstance(raw) ? raw : def;
        }

        @Override
        public T get() {
            return spec.loaded().get(path);
        }

        public T getDefault() {
            return def;
        }

        public void set(T value) {
            spec.loaded().set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean def) {
            super(path, comment, def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, String comment, int def, int min, int max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            // Only an in-range Integer or Long is kept, and any other value becomes the default,
            // including a number outside min..max. NeoForge instead clamps an out-of-range number
            // to the nearer bound: 150 with max 100 gives 100 there but the default here.
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? raw : getDefault();
        }

        @Override
        public Integer get() {
            return ((Number) spec.loaded().get(path)).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, String comment, double def, double min, double max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            // Any Number within range is kept, so an integer 3 passes for a double, but an
            // out-of-range value gets the default here rather than the nearer bound NeoForge
            // clamps to.
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? raw : getDefault();
        }

        @Override
        public Double get() {
            return ((Number) spec.loaded().get(path)).doubleValue();
        }
    }
}
