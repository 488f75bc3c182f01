/*
 * Holds the chat corrector's settings as public fields and stores them as pretty-printed JSON in
 * the loader's config directory. load reads the file and fills in any missing or invalid values,
 * then writes it back, so a successful load rewrites the file with every field present. If the
 * file is missing, cannot be read or cannot be parsed, a new default instance is returned and
 * written over it.
 */
package com.dravibex.corrector.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class CorrectorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("sak-chat-corrector.json");

    public boolean enabled = true;
    public boolean preview = true;
    public boolean correctCommands = true;
    public boolean accents = true;
    public Mode mode = Mode.PRO;
    public Engine engine = Engine.LANGUAGETOOL;
    public String language = "pt-BR";
    public String languageToolUrl = "https://api.languagetool.org/v2/check";
    public boolean localFallback = true;
    public int timeoutMs = 4500;

    public enum Mode { SAFE, STRONG, PRO }
    public enum Engine { LOCAL, LANGUAGETOOL, HYBRID }

    public static CorrectorConfig load() {
        if (Files.exists(PATH)) {
            try {
                // Gson builds the object through the no-arg constructor, so keys missing from the
                // file keep the defaults declared above; an empty file parses to null.
                CorrectorConfig cfg = GSON.fromJson(Files.readString(PATH, StandardCharsets.UTF_8), CorrectorConfig.class);
                if (cfg == null) return createDefault();
                if (cfg.language == null || cfg.language.isBlank()) cfg.language = "pt-BR";
                if (cfg.languageToolUrl == null || cfg.languageToolUrl.isBlank()) cfg.languageToolUrl = "https://api.languagetool.org/v2/check";
                if (cfg.engine == null) cfg.engine = Engine.LANGUAGETOOL;
                if (cfg.mode == null) cfg.mode = Mode.PRO;
                // Values below 1000 ms, including zero and negatives, are reset to 4500 rather
                // than raised to the minimum: 999 becomes 4500.
                if (cfg.timeoutMs < 1000) cfg.timeoutMs = 4500;
                // Writing back stores the repaired values and adds any keys the file lacked.
                cfg.save();
                return cfg;
            } catch (Exception ignored) {}
        }
        return createDefault();
    }

    private static CorrectorConfig createDefault() {
        CorrectorConfig cfg = new CorrectorConfig();
        cfg.save();
        return cfg;
    }

    public void save() {
        // Errors while creating the directory or writing are ignored, so the caller keeps using
        // the values it has in memory.
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
