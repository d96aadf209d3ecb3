// Stand-in for FML's ModContainer (the loader can't be had here): one loaded mod, its id and its config files.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private Path configDir;

    public ModContainer(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId);
        configs.add(config);
        load(config);
    }

    /** Reads every registered config again from the files in this directory, as the loader does when a file changes. */
    public void loadConfigs(Path dir) {
        configDir = dir;
        configs.forEach(this::load);
    }

    /** A missing file is first written with every setting at its default, with its comment; then the file is read. */
    private void load(ModConfig config) {
        Path file = configDir.resolve(config.getFileName());
        if (!Files.exists(file)) {
            CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
            config.getSpec().writeDefaults(defaults);
            try {
                Files.createDirectories(configDir);
                new TomlWriter().write(defaults, file, WritingMode.REPLACE);
            } catch (IOException | RuntimeException e) {
                LogUtils.getLogger().warn("Could not write {}", file, e);
            }
        }
        CommentedConfig parsed = CommentedConfig.inMemory();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                parsed = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                LogUtils.getLogger().warn("Could not read {}; using defaults", file, e);
            }
        }
        config.getSpec().load(parsed);
    }
}
