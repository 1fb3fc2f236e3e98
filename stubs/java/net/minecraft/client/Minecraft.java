package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.main.GameConfig;
import net.minecraftforge.client.loading.ClientModLoader;

/** Stand-in for the game's client: loads its options and opens its window while mods load. */
public class Minecraft {
    private static Minecraft instance;
    public final Options options;
    private final Window window;

    public Minecraft(GameConfig gameConfig) {
        instance = this;
        ClientModLoader.begin();
        this.options = new Options(this, gameConfig.gameDirectory);
        this.window = new Window(this.options.fullscreenVideoModeString);
        ClientModLoader.finish();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }
}
