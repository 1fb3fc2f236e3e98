package net.minecraft.client;

import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;

import org.slf4j.Logger;

/**
 * Stand-in for the game's Options: a handful of options, loaded from options.txt in the game
 * folder when created. load(boolean) keeps the shape of the game's own, since the mod hooks it;
 * the game's save, m_92169_, is the mod's.
 */
public class Options {
    public static final Logger f_92077_ = LogUtils.getLogger();
    public static final Gson f_92078_ = new Gson();

    public final Minecraft f_92060_;
    public final File f_92110_;
    public final OptionInstance<Integer> fov = new OptionInstance<>(Codec.INT, 70);
    public final OptionInstance<String> soundDevice = new OptionInstance<>(Codec.STRING, "");
    public int overrideWidth;
    public boolean pauseOnLostFocus = true;
    public String languageCode = "en_us";
    public float mouseWheelSensitivity = 1.0F;
    public String keyJump = "key.keyboard.space";
    public List<String> resourcePacks = new ArrayList<>();
    public String fullscreenVideoModeString;

    public Options(Minecraft minecraft, File gameDirectory) {
        this.f_92060_ = minecraft;
        this.f_92110_ = new File(gameDirectory, "options.txt");
        this.load(false);
    }

    /** Passes every option through the visitor, which may give it a new value. */
    public void m_168427_(FieldAccess access) {
        access.m_213982_("fov", this.fov);
        access.m_213982_("soundDevice", this.soundDevice);
        this.overrideWidth = access.m_142708_("overrideWidth", this.overrideWidth);
        this.pauseOnLostFocus = access.m_142682_("pauseOnLostFocus", this.pauseOnLostFocus);
        this.languageCode = access.m_141943_("lang", this.languageCode);
        this.mouseWheelSensitivity = access.m_142432_("mouseWheelSensitivity", this.mouseWheelSensitivity);
        this.keyJump = access.m_141943_("key_key.jump", this.keyJump);
        this.resourcePacks = access.m_142634_("resourcePacks", this.resourcePacks, Options::readStringList, f_92078_::toJson);
    }

    private static List<String> readStringList(String json) {
        return f_92078_.fromJson(json, TypeToken.getParameterized(List.class, String.class).getType());
    }

    /** limited: the game then reads only the options needed before its window opens; all here. */
    private void load(boolean limited) {
        try {
            if (!this.f_92110_.exists()) {
                return;
            }
            CompoundTag read = new CompoundTag();
            try (BufferedReader reader = Files.newReader(this.f_92110_, StandardCharsets.UTF_8)) {
                reader.lines().forEach(line -> {
                    int colon = line.indexOf(':');
                    // A line with no colon is dropped silently here; the game logs a warning for
                    // it.
                    if (colon >= 0) {
                        read.put(line.substring(0, colon), new StringTag(line.substring(colon + 1)));
                    }
                });
            }
            // The game updates options of older data versions here; there are none in the stand-in.
            CompoundTag fixed = read.copy();
            Consumer<FieldAccess> processor = this::m_168427_;
            processor.accept(new FieldAccess() {
                private String getValueOrNull(String key) {
                    return fixed.contains(key) ? fixed.getString(key) : null;
                }

                @Override
                public <T> void m_213982_(String key, OptionInstance<T> option) {
                    String value = getValueOrNull(key);
                    if (value != null) {
                        JsonReader json = new JsonReader(new StringReader(value.isEmpty() ? "\"\"" : value));
                        json.setLenient(true);
                        DataResult<T> parsed = option.m_231554_().parse(JsonOps.INSTANCE, JsonParser.parseReader(json));
                        parsed.error().ifPresent(error -> f_92077_.error("Error parsing option value " + value + " for option " + key + ": " + error));
                        parsed.result().ifPresent(option::set);
                    }
                }

                @Override
                public int m_142708_(String key, int value) {
                    // Non-integer text throws out of the whole load here, leaving later options
                    // unread; the game logs it and keeps the default.
                    return m_142634_(key, value, Integer::parseInt, String::valueOf);
                }

                @Override
                public boolean m_142682_(String key, boolean value) {
                    return m_142634_(key, value, Boolean::parseBoolean, String::valueOf);
                }

                @Override
                public String m_141943_(String key, String value) {
                    return m_142634_(key, value, Function.identity(), Function.identity());
                }

                @Override
                public float m_142432_(String key, float value) {
                    // Here "true", "false" or other bad text throws and ends the load; the game
                    // reads the first two as 1 and 0 and otherwise keeps the default.
                    return m_142634_(key, value, Float::parseFloat, String::valueOf);
                }

                @Override
                public <T> T m_142634_(String key, T value, Function<String, T> reader, Function<T, String> writer) {
                    String text = getValueOrNull(key);
                    return text != null ? reader.apply(text) : value;
                }
            });
            // The fullscreen resolution is read here, outside the FieldAccess, as the game saves it
            // apart from the other options.
            if (fixed.contains("fullscreenResolution")) {
                this.fullscreenVideoModeString = fixed.getString("fullscreenResolution");
            }
        } catch (Exception exception) {
            f_92077_.error("Failed to load options", exception);
        }
    }

    /** The game's save; the mod overwrites it. */
    public void m_92169_() {
        // This throws, where the game's save writes the options to options.txt.
        throw new UnsupportedOperationException("the stand-in game leaves saving to the mod");
    }

    /** Sends the options to the server that the player is on; there is none here. */
    public void m_92172_() {
    }

    public interface FieldAccess {
        <T> void m_213982_(String key, OptionInstance<T> option);

        int m_142708_(String key, int value);

        boolean m_142682_(String key, boolean value);

        String m_141943_(String key, String value);

        float m_142432_(String key, float value);

        <T> T m_142634_(String key, T value, Function<String, T> reader, Function<T, String> writer);
    }
}
