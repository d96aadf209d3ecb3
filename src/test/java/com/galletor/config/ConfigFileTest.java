package com.galletor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galletor.ServerFixture;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: a value written in galletor-common.toml changes what the mod does (here who may edit). */
class ConfigFileTest extends ServerFixture {
    @TempDir
    Path config;

    @Test
    void fallbackOpLevelFromTheFileDecidesWhoMayEdit() throws Exception {
        player.setPermissionLevel(1);
        try {
            assertEquals(0, start.command(player, "/galletor edit"));      // default fallback: op level 2

            Files.writeString(config.resolve("galletor-common.toml"), "[permissions]\nfallbackOpLevel = 1\n");
            start.loadConfig(config);
            assertEquals(1, start.command(player, "/galletor edit"));

            Files.writeString(config.resolve("galletor-common.toml"), "[permissions]\nfallbackOpLevel = 7\n");
            start.loadConfig(config);                                         // out of range: the default again
            assertEquals(0, start.command(player, "/galletor edit"));
        } finally {
            start.loadConfig(Path.of("config"));
        }
    }
}
