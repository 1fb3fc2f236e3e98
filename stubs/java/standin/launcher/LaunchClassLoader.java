package standin.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for Forge's mod launcher, set with -Djava.system.class.loader. It defines the game's,
 * Forge's, Mojang's and the mod's classes itself, each passed through the Mixin transformer, so
 * that the mixins of the configs named in the system property launcher.mixins apply as in the game.
 */
public class LaunchClassLoader extends ClassLoader {
    private static final List<String> TRANSFORMED_PACKAGES = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "portb.");
    /**
     * Only Mixin's transformer is applied here; Forge's launcher also runs its other
     * transformation services, such as access transformers.
     */
    private IMixinTransformer transformer;

    public LaunchClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (TRANSFORMED_PACKAGES.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = define(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        if (transformer == null) {
            transformer = startMixin();
        }
        byte[] bytes = null;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in != null) {
                bytes = in.readAllBytes();
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // bytes stays null for a class that Mixin generates
        bytes = transformer.transformClassBytes(name, name, bytes);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    private static IMixinTransformer startMixin() {
        MixinBootstrap.init();
        for (String config : System.getProperty("launcher.mixins", "").split(",")) {
            if (!config.isBlank()) {
                Mixins.addConfiguration(config.trim());
            }
        }
        try {
            // Mixin is moved through INIT into DEFAULT at once, when the first class is defined;
            // under Forge's launcher the phases follow the stages of the launch.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin could not enter its default phase", e);
        }
        return ((LaunchMixinService) MixinService.getService()).createTransformer();
    }
}
