package portb.unifiedoptions;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import manifold.rt.api.NoBootstrap;

/**
 * The folder shared by all of a user's game instances, and its config.json, read at each call so
 * that an edit applies at the next load or save.
 */
@NoBootstrap
public class Config {
    /**
     * Field names match the keys of config.json. A key missing from the file keeps its default
     * here, so nothing is blacklisted and no existing file is overwritten.
     */
    private static class Settings {
        List<String> blacklistedUniversalOptions = new ArrayList<>();
        boolean canOverwriteExistingConfigs;
    }

    /**
     * This folder sits under user.home, so every instance of one user shares it. The property is
     * read at each call, so tests can move the folder by setting it.
     */
    public static Path getGlobalConfigDirectory() {
        return Path.of(System.getProperty("user.home"), ".unifiedoptions");
    }

    public static Path getUniversalOptionsFile() {
        return getGlobalConfigDirectory().resolve("options.txt");
    }

    /**
     * The folder is created first because the first save may find none. The writer replaces the
     * file's content, writes UTF-8 and is closed by the caller.
     */
    public static PrintWriter getUniversalOptionsPrintWriter() throws IOException {
        Files.createDirectories(getGlobalConfigDirectory());
        return new PrintWriter(Files.newBufferedWriter(getUniversalOptionsFile(), StandardCharsets.UTF_8));
    }

    /**
     * Option keys that stay in each instance's own options file.
     */
    public static List<String> getBlacklistedUniversalOptions() {
        return readSettings().blacklistedUniversalOptions;
    }

    /**
     * Whether default files replace an instance's existing copies.
     */
    public static boolean getCanOverwriteExistingConfigs() {
        return readSettings().canOverwriteExistingConfigs;
    }

    /**
     * The file is read anew on every call and never cached. A missing file and an empty one both
     * give the defaults, since Gson returns null for an empty document.
     */
    private static Settings readSettings() {
        Path file = getGlobalConfigDirectory().resolve("config.json");
        if (!Files.exists(file)) {
            return new Settings();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Settings settings = new Gson().fromJson(reader, Settings.class);
            return settings != null ? settings : new Settings();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
