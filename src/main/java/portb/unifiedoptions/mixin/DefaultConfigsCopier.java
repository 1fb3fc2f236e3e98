/*
 * Before the client's Minecraft object is built in Main.main, this copies every file under a
 * per-version "extras" folder of the global config directory into the working directory, keeping
 * each file's path relative to that folder. A file whose destination already exists is skipped
 * unless the config allows overwriting. A failed copy of one file is logged and the walk goes on.
 * If the folder can't be created or walked, the error is logged and startup continues without
 * copying.
 */
package portb.unifiedoptions.mixin;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import manifold.rt.api.NoBootstrap;

import net.minecraft.SharedConstants;
import net.minecraft.client.main.Main;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import portb.unifiedoptions.Config;

@NoBootstrap
@Mixin(Main.class)
public abstract class DefaultConfigsCopier {
    /**
     * Inject after GameConfig is set up, before minecraft object is created
     */
    @Inject(method = "main", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;<init>(Lnet/minecraft/client/main/GameConfig;)V"))
    private static void copyDefaultOptions(CallbackInfo ci) {
        Logger logger = LogUtils.getLogger();
        try {
            // The path is global config directory, then the string from getMinecraftVersionName,
            // then "extras". For example, extras/config/a.toml maps to the destination
            // config/a.toml.
            Path extraFilesDirectory = Config.getGlobalConfigDirectory().resolve(getMinecraftVersionName()).resolve("extras");
            // Creating the folder first lets the walk succeed on a first run; an empty folder
            // copies nothing.
            Files.createDirectories(extraFilesDirectory);
            // Destinations are relative paths, so they resolve against the process working
            // directory. Directories are never copied themselves; the folders a file sits in are
            // created before it is copied.
            Files.walk(extraFilesDirectory).forEach((file) -> {
                // The walk yields the root itself first, and relativizing it would give an empty
                // path.
                if (extraFilesDirectory.equals(file)) return;
                Path destination = extraFilesDirectory.relativize(file);
                if (Config.getCanOverwriteExistingConfigs() || !Files.exists(destination)) {
                    if (!Files.isDirectory(file)) {
                        try {
                            // A one-segment relative path has a null parent, so the parent is
                            // taken from the absolute form.
                            Files.createDirectories(destination.toAbsolutePath().getParent());
                            // REPLACE_EXISTING is needed when overwriting is allowed, since a
                            // plain copy would throw on an existing file.
                            Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            logger.error("UnifiedKeybinds: FAILED TO COPY " + file.getFileName() + " -> " + destination.getFileName(), e);
                        }
                    }
                }
            });
        } catch (IOException e) {
            logger.error("UnifiedKeybinds: Could not copy default options", e);
        }
    }

    private static String getMinecraftVersionName() {
        return SharedConstants.m_183709_().m_132493_();
    }
}
