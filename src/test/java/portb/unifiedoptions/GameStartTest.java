/*
 * Each test points user.home at a temporary folder, empties the working directory and runs Main,
 * which starts the client and saves its options once, then reads the shared folder and the
 * instance. The first test checks that shared options reach a new instance and are written back,
 * and that a save while ClientModLoader reports loading changes neither file; the second checks
 * which extras each start copies in.
 */
package portb.unifiedoptions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.loading.ClientModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game through Main, in the working directory (target/instance) as its instance. */
class GameStartTest {
    /**
     * Path.of("") resolves against user.dir, the folder Main takes as the instance, so the test
     * and the game share one options.txt.
     */
    private static final Path INSTANCE = Path.of("").toAbsolutePath();

    @TempDir
    Path home;

    @BeforeEach
    void freshInstanceAndHome() throws IOException {
        // Config reads user.home on each call, so this moves the shared folder into the temporary
        // one before Main runs.
        System.setProperty("user.home", home.toString());
        try (Stream<Path> files = Files.walk(INSTANCE)) {
            // Reverse order puts each file before its folder, so folders are empty by the time
            // they are deleted; the root stays, as it is the working directory.
            files.filter(file -> !file.equals(INSTANCE)).sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    @Test
    void universalOptionsApplyToAnEmptyInstanceAndAreSavedBack() throws IOException {
        Path universal = Config.getUniversalOptionsFile();
        Files.createDirectories(universal.getParent());
        Files.write(universal, List.of("fov:95", "soundDevice:speakers"));

        Main.main(new String[0]);

        Options options = Minecraft.getInstance().options;
        assertEquals(95, options.fov.m_231551_());
        assertEquals("speakers", options.soundDevice.m_231551_());
        List<String> saved = Files.readAllLines(universal);
        assertTrue(saved.containsAll(List.of("fov:95", "soundDevice:speakers")), saved::toString);

        byte[] universalBefore = Files.readAllBytes(universal);
        byte[] localBefore = Files.readAllBytes(INSTANCE.resolve("options.txt"));
        options.fov.set(30);
        // The save below runs with mods marked as loading; finally clears the flag even if it
        // throws, so later tests start with it off.
        ClientModLoader.begin();
        try {
            options.m_92169_();
        } finally {
            ClientModLoader.finish();
        }
        // Both files must be byte-identical after that save, although fov had changed to 30.
        assertArrayEquals(universalBefore, Files.readAllBytes(universal));
        assertArrayEquals(localBefore, Files.readAllBytes(INSTANCE.resolve("options.txt")));
    }

    @Test
    void extrasAreCopiedIntoTheInstanceAndReplaceCopiesOnlyWhenAllowed() throws IOException {
        Path extras = Config.getGlobalConfigDirectory().resolve("1.19.2").resolve("extras");
        Files.createDirectories(extras.resolve("config"));
        Files.writeString(extras.resolve("a.txt"), "a1");
        Files.writeString(extras.resolve("config/b.toml"), "b1");

        Main.main(new String[0]);
        assertEquals("a1", Files.readString(INSTANCE.resolve("a.txt")));
        assertEquals("b1", Files.readString(INSTANCE.resolve("config/b.toml")));

        Files.writeString(extras.resolve("a.txt"), "a2");
        Files.writeString(extras.resolve("config/b.toml"), "b2");
        Main.main(new String[0]);
        // With no config.json, canOverwriteExistingConfigs is false, so the second start keeps a1
        // and b1 despite the new extras.
        assertEquals("a1", Files.readString(INSTANCE.resolve("a.txt")));
        assertEquals("b1", Files.readString(INSTANCE.resolve("config/b.toml")));

        Files.writeString(Config.getGlobalConfigDirectory().resolve("config.json"), "{\"canOverwriteExistingConfigs\": true}");
        Main.main(new String[0]);
        assertEquals("a2", Files.readString(INSTANCE.resolve("a.txt")));
        assertEquals("b2", Files.readString(INSTANCE.resolve("config/b.toml")));
    }
}
