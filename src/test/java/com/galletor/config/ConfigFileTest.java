/*
 * Points the config loader at an empty temporary folder so the common config file is written
 * fresh. It parses the file as TOML and compares every section.key value pair with the expected
 * defaults. It then edits fallbackOpLevel in the file and reloads, with whether a level-1 player
 * may run /galletor edit as the visible effect. That player is refused at the default 2, allowed
 * at 1, and refused again when 7 falls back to the default. The config is reloaded from the
 * regular folder at the end.
 */
package com.galletor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.galletor.ServerFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: a missing galletor-common.toml is written with every setting at its default; a value edited there changes what the mod does. */
class ConfigFileTest extends ServerFixture {
    @TempDir
    Path config;

    @Test
    void writtenFileHoldsEveryDefaultAndItsFallbackOpLevelDecidesWhoMayEdit() throws Exception {
        // Level 1 sits just under the default fallback of 2, so the edit command's answer flips
        // with the setting.
        player.setPermissionLevel(1);
        try {
            start.loadConfig(config);                                         // no file yet: it is written, then read
            Path file = config.resolve("galletor-common.toml");
            CommentedConfig written = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            Set<String> settings = new TreeSet<>();
            // Each top-level value is a section table. Flattening it gives one entry per setting,
            // such as "limits.maxDurability 65535".
            written.valueMap().forEach((section, values) ->
                    ((Config) values).valueMap().forEach((key, value) -> settings.add(section + "." + key + " " + value)));
            // Both sides are sorted sets, so order in the file does not matter, but a missing,
            // extra or changed setting fails.
            assertEquals(new TreeSet<>("""
                    permissions.fallbackOpLevel 2
                    limits.maxAttributeAmount 100.0
                    limits.maxEnchantmentLevel 255
                    limits.maxDurability 65535
                    session.sessionTimeoutSeconds 600
                    features.library true
                    features.handoutLog true
                    features.abilities true
                    features.auras true
                    features.tooltips true
                    features.auraSounds true
                    features.apotheosis true
                    features.tooltipHost GALLETOR
                    audit.auditLogEnabled true
                    """.lines().toList()), settings);
            // Settings are written with their comments, checked here on one of them.
            assertEquals("Highest enchantment level an editor may apply.", written.getComment("limits.maxEnchantmentLevel"));
            assertEquals(0, start.command(player, "/galletor edit"));      // default fallback: op level 2

            String text = Files.readString(file);
            // The original text is kept, so each edit starts from the written defaults.
            Files.writeString(file, text.replace("fallbackOpLevel = 2", "fallbackOpLevel = 1"));
            start.loadConfig(config);
            assertEquals(1, start.command(player, "/galletor edit"));

            // 7 is outside the accepted range, so the loader keeps the default 2 and the level-1
            // player is refused again.
            Files.writeString(file, text.replace("fallbackOpLevel = 2", "fallbackOpLevel = 7"));
            start.loadConfig(config);                                         // out of range: the default again
            assertEquals(0, start.command(player, "/galletor edit"));
        } finally {
            // Reloading from the regular folder keeps later tests from seeing the edited file.
            start.loadConfig(Path.of("config"));
        }
    }
}
