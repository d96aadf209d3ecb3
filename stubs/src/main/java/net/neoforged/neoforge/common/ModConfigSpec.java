// Stand-in for NeoForge's ModConfigSpec (NeoForge can't be had here): typed value handles with defaults, ranges and comments, filled from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    /** The comment given to each section and value, by its path. */
    private final Map<List<String>, String> comments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = Collections.unmodifiableList(values);
        this.comments = comments;
    }

    /** Each value takes the file's entry at its path when it is valid, else its default. */
    @Override
    public void load(UnmodifiableConfig file) {
        for (ConfigValue<?> value : values) {
            value.load(file.get(value.getPath()));
        }
    }

    /** Puts every value at its default into the config, with the comments of the values and their sections. */
    @Override
    public void writeDefaults(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            config.set(value.getPath(), value.def instanceof Enum<?> e ? e.name() : value.def);
        }
        comments.forEach(config::setComment);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        /** The comment for the next section or value. */
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(List.copyOf(path));
            return this;
        }

        private void takeComment(List<String> at) {
            if (comment != null) comments.put(at, comment);
            comment = null;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() with no section open");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            takeComment(value.getPath());
            return value;
        }

        private List<String> at(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(at(name), def, min, max));
        }


        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(at(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(at(name), def));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) {
            return add(new EnumValue<>(at(name), def));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed section " + path);
            return new ModConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(comments));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T owner = consumer.apply(this);
            return Pair.of(owner, build());
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private volatile T value;

        ConfigValue(List<String> path, T def, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.def = def;
            this.valid = valid;
            this.convert = convert;
            this.value = def;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Gives the default before any load, whereas NeoForge's get throws while the config is not
         * yet loaded.
         */
        public T get() {
            return value;
        }

        /**
         * Changes only this in-memory value, which the next load overwrites, whereas NeoForge's
         * set writes into the config.
         */
        public void set(T value) {
            this.value = value;
        }

        /**
         * A missing or invalid entry only falls back to the default here, with a warning for the
         * invalid one, whereas NeoForge corrects the file itself by writing the value in.
         */
        void load(Object raw) {
            if (raw == null) {
                value = def;
            } else if (valid.test(raw)) {
                value = convert.apply(raw);
            } else {
                LogUtils.getLogger().warn("Config value {} is invalid ({}); using the default {}",
                        String.join(".", path), raw, def);
                value = def;
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        /**
         * Here, as in DoubleValue, an out-of-range number is replaced by the default, whereas
         * NeoForge clamps it: with a range of 0 to 100, a file value of 150 gives the default here
         * but 100 there.
         */
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max, raw -> ((Number) raw).intValue());
        }
    }


    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E def) {
            super(path, def, raw -> find(def.getDeclaringClass(), raw) != null,
                    raw -> find(def.getDeclaringClass(), raw));
        }

        private static <E extends Enum<E>> E find(Class<E> type, Object raw) {
            String name = raw instanceof Enum<?> e ? e.name() : String.valueOf(raw);
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name.trim())) return constant;
            }
            return null;
        }
    }
}
