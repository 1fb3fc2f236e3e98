/*
 * Keeps game settings in two "name:value" text files: a per-instance options file and a shared
 * universal file. Names on the configured blacklist are read from and written to the instance
 * file, and all other names use the universal file. load parses both files into maps, applies
 * matching option values and key bindings, and keeps unclaimed universal lines in a static string.
 * save writes options and bindings to the matching file and appends those leftovers, so load must
 * run before save for unrecognized universal entries to survive.
 */
package portb.unifiedoptions.pre17;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manifold.rt.api.NoBootstrap;

import net.minecraft.client.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.settings.KeyModifier;

import portb.unifiedoptions.Config;
import portb.unifiedoptions.FileUtil;

@NoBootstrap
public class OptionsSerializer {
    /**
     * Universal-file lines that no option or key binding claimed during the last load, each ending
     * in a newline; it stays empty until load runs.
     */
    private static String unusedOptions = "";

    public static void load(GameSettings gameSettings, List<OptionValue> settingsList) {
        Map<String, String> instanceOptions = splitOptionsFileLinesIntoMap(FileUtil.readAllLinesOrEmptyList(gameSettings.field_74354_ai.toPath()));
        Map<String, String> universalOptions = splitOptionsFileLinesIntoMap(FileUtil.readAllLinesOrEmptyList(Config.getUniversalOptionsFile()));

        for (OptionValue option : settingsList) {
            String value;
            // Blacklisted names are looked up only in the instance file; if they are missing
            // there, the current value in gameSettings is kept.
            if (Config.getBlacklistedUniversalOptions().contains(option.getName())) {
                if (instanceOptions.containsKey(option.getName())) {
                    value = instanceOptions.get(option.getName());
                } else continue;
            } else {
                if (universalOptions.containsKey(option.getName())) {
                    value = universalOptions.get(option.getName());
                    // Removing each claimed entry leaves only unmatched ones, which become
                    // unusedOptions at the end.
                    universalOptions.remove(option.getName());
                } else continue;
            }
            option.read(gameSettings, value);
        }

        for (KeyBinding keyBinding : gameSettings.field_74324_K) {
            // Bindings use "key_" plus func_151464_g() as their name, which is the same name save
            // writes.
            String keyBindingName = "key_" + keyBinding.func_151464_g();
            String value;
            if (Config.getBlacklistedUniversalOptions().contains(keyBindingName)) {

                if (instanceOptions.containsKey(keyBindingName)) {
                    value = instanceOptions.get(keyBindingName);
                } else continue;
            } else {
                if (universalOptions.containsKey(keyBindingName)) {
                    value = universalOptions.get(keyBindingName);
                    universalOptions.remove(keyBindingName);
                } else continue;
            }

            // a ':' separates the key name from its modifier
            if (value.indexOf(':') != -1) {
                // For example, "key.keyboard.a:SHIFT" gives the key "key.keyboard.a" and the
                // modifier "SHIFT"; any parts after a second ':' are ignored.
                String[] split = value.split(":");
                keyBinding.setKeyModifierAndCode(KeyModifier.valueFromString(split[1]), InputMappings.func_197955_a(split[0]));
            } else {
                keyBinding.setKeyModifierAndCode(KeyModifier.NONE, InputMappings.func_197955_a(value));
            }
        }

        // Runs once, after every binding has been updated.
        KeyBinding.func_74508_b();

        // save unused options for later usage
        StringBuilder unusedOptionsBuilder = new StringBuilder();
        // HashMap order, so leftover lines are written back in no fixed order.
        for (Map.Entry<String, String> option : universalOptions.entrySet()) {
            unusedOptionsBuilder.append(option.getKey()).append(":").append(option.getValue()).append("\n");
        }
        unusedOptions = unusedOptionsBuilder.toString();
    }

    private static HashMap<String, String> splitOptionsFileLinesIntoMap(List<String> lines) {
        HashMap<String, String> result = new HashMap<>();
        for (String line : lines) {
            // A limit of 2 splits only at the first ':', so "a:b:c" maps "a" to "b:c"; lines
            // without ':' are dropped, and a later duplicate name replaces an earlier one.
            String[] split = line.split(":", 2);
            if (split.length == 2) {
                result.put(split[0], split[1]);
            }
        }
        return result;
    }

    public static void save(GameSettings gameSettings, List<OptionValue> settingsList) {
        // Opening the instance file truncates it; an IOException is rethrown unchecked, and
        // try-with-resources closes the universal writer before the instance writer.
        try (PrintWriter instanceWriter = new PrintWriter(new OutputStreamWriter(Files.newOutputStream(gameSettings.field_74354_ai.toPath()), StandardCharsets.UTF_8))) {
            try (PrintWriter universalWriter = Config.getUniversalOptionsPrintWriter()) {
                for (OptionValue entry : settingsList) {
                    String saveValue = entry.save(gameSettings);
                    // A null value means the option has nothing to write, so it appears in neither
                    // file.
                    if (saveValue == null) continue;

                    if (Config.getBlacklistedUniversalOptions().contains(entry.getName())) {
                        instanceWriter.println(entry.getName() + ":" + saveValue);
                    } else {
                        universalWriter.println(entry.getName() + ":" + saveValue);
                    }
                }
                for (KeyBinding keyBinding : gameSettings.field_74324_K) {
                    String name = "key_" + keyBinding.func_151464_g();
                    // This mirrors the parsing in load: ":<modifier>" is appended only when a
                    // modifier is set, as in "key_x:key.keyboard.a:SHIFT".
                    String value = name + ":" + getKeyName(keyBinding) + (keyBinding.getKeyModifier() != KeyModifier.NONE ? ":" + keyBinding.getKeyModifier() : "");
                    if (Config.getBlacklistedUniversalOptions().contains(name)) {
                        instanceWriter.println(value);
                    } else {
                        universalWriter.println(value);
                    }
                }
                // println adds a newline after the string's own trailing one, and the resulting
                // blank line is skipped on the next load because it has no ':'.
                universalWriter.println(unusedOptions);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the key string that load later passes back to InputMappings.func_197955_a.
     */
    private static String getKeyName(KeyBinding keyBinding) {
        return keyBinding.func_197982_m();
    }
}
