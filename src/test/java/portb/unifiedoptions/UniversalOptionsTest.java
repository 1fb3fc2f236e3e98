/*
 * Each test points user.home at a temporary folder and builds Minecraft straight from a GameConfig
 * per instance folder, so several instances share one home without Main. The first test checks
 * that blacklisted keys and the fullscreen resolution stay in the instance, while other keys go to
 * the shared file and reach a second instance; the second checks that a changed option is read
 * back and that an unread shared key is kept exactly once.
 */
package portb.unifiedoptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.VideoMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.main.GameConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts instances of the stand-in game in folders of their own, sharing one user's home. */
class UniversalOptionsTest {
    @TempDir
    Path home;

    private Path universal;

    @BeforeEach
    void freshHome() throws IOException {
        System.setProperty("user.home", home.toString());
        // Creating the shared folder up front lets tests write options.txt or config.json straight
        // into it.
        universal = Config.getUniversalOptionsFile();
        Files.createDirectories(universal.getParent());
    }

    private static Options start(Path instance) {
        // The constructor loads the instance's options; nothing is saved until a test calls
        // m_92169_.
        return new Minecraft(new GameConfig(instance.toFile())).options;
    }

    @Test
    void blacklistedOptionsStayInEachInstance(@TempDir Path instanceA, @TempDir Path instanceB) throws IOException {
        Files.writeString(Config.getGlobalConfigDirectory().resolve("config.json"), "{\"blacklistedUniversalOptions\": [\"overrideWidth\"]}");
        Files.write(instanceA.resolve("options.txt"), List.of("overrideWidth:800", "fov:90", "lang:fr_fr"));

        Options optionsA = start(instanceA);
        // The resolution lives on the window, not in Options, and the restart below checks that it
        // comes back from the instance file.
        optionsA.f_92060_.m_91268_().setPreferredFullscreenVideoMode(Optional.of(new VideoMode(1920, 1080, 60, 24)));
        optionsA.m_92169_();

        List<String> localLines = Files.readAllLines(instanceA.resolve("options.txt"));
        assertTrue(localLines.containsAll(List.of("overrideWidth:800", "fullscreenResolution:1920x1080@60:24")), localLines::toString);
        Options restartedA = start(instanceA);
        assertEquals(Optional.of("1920x1080@60:24"), restartedA.f_92060_.m_91268_().m_85436_().map(VideoMode::m_85342_));
        restartedA.m_92169_();
        List<String> universalLines = Files.readAllLines(universal);
        assertTrue(universalLines.containsAll(List.of("fov:90", "lang:fr_fr")), universalLines::toString);
        assertTrue(universalLines.stream().noneMatch(line -> line.startsWith("overrideWidth:") || line.startsWith("fullscreenResolution:")), universalLines::toString);

        // Instance B holds 1024 and the shared file now 640, so the overrideWidth assertion shows
        // that a blacklisted key comes from the instance even when both files have it.
        Files.writeString(universal, "overrideWidth:640\n", StandardOpenOption.APPEND);
        Files.write(instanceB.resolve("options.txt"), List.of("overrideWidth:1024"));
        Options optionsB = start(instanceB);
        assertEquals(90, optionsB.fov.m_231551_());
        assertEquals("fr_fr", optionsB.languageCode);
        assertEquals(1024, optionsB.overrideWidth);
    }

    @Test
    void changedOptionIsReadAtNextStartAndUnreadKeysAreKeptOnce(@TempDir Path instance) throws IOException {
        // Options reads no othermod.zoom key, so the filter below shows that the save keeps such a
        // line, once.
        Files.write(universal, List.of("fov:90", "othermod.zoom:3"));

        Options options = start(instance);
        options.fov.set(110);
        options.m_92169_();

        assertEquals(List.of("othermod.zoom:3"), Files.readAllLines(universal).stream().filter(line -> line.startsWith("othermod.zoom:")).toList());
        assertEquals(110, start(instance).fov.m_231551_());
    }
}
