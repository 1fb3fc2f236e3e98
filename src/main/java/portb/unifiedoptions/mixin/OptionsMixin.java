/*
 * Splits saved options between two files: keys not on the blacklist go to a shared universal file
 * from Config, and blacklisted keys go to the local options file. On load, redirects make load
 * always read, and hand it a reader whose lines are the local file, a version line, then the
 * non-blacklisted universal lines. After the load consumer runs, parsed keys missing from
 * UsedOptions are kept in the static unusedOptions string. The save overwrite then appends that
 * string to the universal file, so options no code read survive a save. A save before any load
 * appends nothing extra.
 */
package portb.unifiedoptions.mixin;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import manifold.rt.api.NoBootstrap;

import net.minecraft.SharedConstants;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.client.loading.ClientModLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import portb.unifiedoptions.Config;
import portb.unifiedoptions.FileUtil;
import portb.unifiedoptions.post17.UsedOptions;

@NoBootstrap
@Mixin(Options.class)
public class OptionsMixin {
    //FILL THESE ENTRIES OUT IF YOU ARE MIGRATING TO A NEW MINECRAFT VERSION VERY IMPORTANT!!!!!!
	private static final boolean LOAD_REMAP = false;
    /**
     * Descriptor of the load method, taking a boolean, that the injectors below target. With
     * LOAD_REMAP false it is matched exactly as written.
     */
    private static final String LOAD_METHOD = "load(Z)V";
    /**
     * Static, so it is shared by every Options instance. trackUnusedOptions writes it and the save
     * overwrite reads it.
     */
    private static String unusedOptions = "";

    
    /**
     * Returning true lets load reach the redirected reader even with no local file, since the
     * universal file can still supply options.
     */
    @Redirect(method = LOAD_METHOD, at = @At(value = "INVOKE", target = "Ljava/io/File;exists()Z"), remap = LOAD_REMAP)
    boolean alwaysReadOptionsFile(File file) {
        return true;
    }

	@Redirect(method = LOAD_METHOD, at = @At(value = "INVOKE", target = "Lcom/google/common/io/Files;newReader(Ljava/io/File;Ljava/nio/charset/Charset;)Ljava/io/BufferedReader;", remap = false), remap = LOAD_REMAP)
	private BufferedReader aggregateOptionsFilesIntoLinesList(File file, Charset ignored) {
        // Order of the list: local lines, then the version line, then universal lines.
        List<String> lines = FileUtil.readAllLinesOrEmptyList(file.toPath());

        // trackUnusedOptions removes this "version" key again, so it is never written to the
        // universal file.
        lines.add("version:" + SharedConstants.m_183709_().m_183476_().m_193006_());

        // Blacklisted keys are dropped from the universal lines, so they can only come from the
        // local file.
        aggregateLines(lines, FileUtil.readAllLinesOrEmptyList(Config.getUniversalOptionsFile()), Config.getBlacklistedUniversalOptions());

        // Only lines() is overridden and the base reader is empty, so load sees the list only
        // through lines(). close does nothing because there is no file handle.
        return new BufferedReader(Reader.nullReader()) {
            @Override
            public Stream<String> lines() {
                return lines.stream();
            }

            @Override
            public void close() { }
        };
    }

    private void aggregateLines(List<String> destination, List<String> linesFromFile, List<String> undesiredOptions) {
        linesFromFile.forEach((line) -> {
            // The split is at the first colon only: "k:a:b" has the key "k" and is kept whole. A
            // line with no colon is dropped.
            String[] split = line.split(":", 2);
            if (split.length == 2 && !undesiredOptions.contains(split[0])) {
                destination.add(line);
            }
        });
    }

    /**
     * Runs just after the Consumer.accept call in load. CAPTURE_FAILHARD makes the mixin fail
     * outright if the captured locals don't match these parameters.
     */
    @Inject(method = LOAD_METHOD, at = @At(value = "INVOKE", target = "Ljava/util/function/Consumer;accept(Ljava/lang/Object;)V", shift = At.Shift.AFTER), locals = LocalCapture.CAPTURE_FAILHARD, remap = LOAD_REMAP)
    private void trackUnusedOptions(boolean ignored,  CallbackInfo ci, CompoundTag ignored2, CompoundTag compoundtag, Consumer<?> ignored3) {
        StringBuilder builder = new StringBuilder();

        compoundtag.m_128473_("version"); // Don't leave the version tag in the unused list

        for (Map.Entry<String, Tag> tag : compoundtag.f_128329_.entrySet()) {
            // Keys nobody read are kept, so options from mods that are not loaded right now
            // survive a save of the universal file. The game reads the fullscreen resolution
            // itself, and saving writes it to the local file.
            if (!UsedOptions.usedOptions.contains(tag.getKey()) && !Config.getBlacklistedUniversalOptions().contains(tag.getKey()) && !"fullscreenResolution".equals(tag.getKey())) {
                // For example, an unread, non-blacklisted key "modKey" with a string value of on
                // becomes the line "modKey:on".
                builder.append(tag.getKey()).append(":");
                if (tag.getValue() instanceof StringTag stringTag)
                    builder.append(stringTag.m_7916_());
                else
                {
                    // Tags that aren't StringTag are written through their toString.
                    builder.append(tag.getValue());
                }

                builder.append("\n");
            }
        }

        // Each load replaces the whole previous value.
        unusedOptions = builder.toString();
    }

	@Overwrite
    public void m_92169_() {
		Options self = (Options)(Object)this;
        // While mods are still loading, nothing is written and the call after the try is skipped
        // as well.
        if (ClientModLoader.isLoading()) {
            return;
        }
        // Both writers are closed even when writing throws. FileOutputStream truncates the local
        // file first.
        try (PrintWriter output = new PrintWriter(new OutputStreamWriter(new FileOutputStream(self.f_92110_), StandardCharsets.UTF_8)); PrintWriter universalOutput = Config.getUniversalOptionsPrintWriter()) {
            self.m_168427_(new Options.FieldAccess() {
                private PrintWriter writer(String key) {
                    PrintWriter toWriteTo = output;
                    // For example, a blacklisted key goes to the local file and any other key to
                    // the universal one.
                    if (!Config.getBlacklistedUniversalOptions().contains(key)) {
                        toWriteTo = universalOutput;
                    }
                    return toWriteTo;
                }

                public void writePrefix(String key) {
                    // The prefix and the value that follows each call writer(key), so both land in
                    // the same file.
                    PrintWriter where = writer(key);
                    where.print(key);
                    where.print(':');
                }

                @Override
                public <T> void m_213982_(String key, OptionInstance<T> saveable) {
                    // If encoding fails, the error is logged and nothing is written for that key.
                    DataResult<JsonElement> dataresult = saveable.m_231554_().encodeStart(JsonOps.INSTANCE, saveable.m_231551_());
                    dataresult.error().ifPresent(error -> Options.f_92077_.error("Error saving option " + saveable + ": " + error));
                    dataresult.result().ifPresent(element -> {
                        writePrefix(key);
                        String json = Options.f_92078_.toJson(element);
                        StringBuilder b = new StringBuilder(json);
                        // One leading and one trailing quote are stripped, so a JSON string
                        // "fancy" is saved as fancy. Numbers and booleans pass through unchanged.
                        if (json.startsWith("\"")) {
                            b.delete(0, 1);
                        }
                        if (json.endsWith("\"")) {
                            b.delete(b.length() - 1, b.length());
                        }

                        writer(key).println(b);
                    });
                }

                @Override
                public int m_142708_(String key, int defaultValue) {
                    // This accessor and the ones below it write the value they receive and return
                    // it unchanged, so saving leaves the options as they were.
                    writePrefix(key);
                    writer(key).println(defaultValue);
                    return defaultValue;
                }

                @Override
                public boolean m_142682_(String key, boolean defaultValue) {
                    writePrefix(key);
                    writer(key).println(defaultValue);
                    return defaultValue;
                }

                @Override
                public String m_141943_(String key, String defaultValue) {
                    writePrefix(key);
                    writer(key).println(defaultValue);
                    return defaultValue;
                }

                @Override
                public float m_142432_(String key, float defaultValue) {
                    writePrefix(key);
                    writer(key).println(defaultValue);
                    return defaultValue;
                }

                @Override
                public <T> T m_142634_(String key, T defaultValue, Function<String, T> reader, Function<T, String> writer) {
                    writePrefix(key);
                    writer(key).println(writer.apply(defaultValue));
                    return defaultValue;
                }
            });
            // The fullscreen resolution goes only to the local file, and only when one is present.
            if (self.f_92060_.m_91268_().m_85436_().isPresent()) {
                output.println("fullscreenResolution:" + self.f_92060_.m_91268_().m_85436_().get().m_85342_());
            }

            // Keys no code read are written after the known options. Before any load, the string
            // is empty.
            universalOutput.print(unusedOptions);
        } catch (Exception exception) {
            Options.f_92077_.error("Failed to save options", exception);
        }

		// Runs after the try even if writing failed, but not on the early return while mods are
		// loading.
		self.m_92172_();
    }
}
