package net.minecraft.client.main;

import java.io.File;

/** Stand-in for the game's GameConfig: the folder of the game instance. */
public class GameConfig {
    public final File gameDirectory;

    public GameConfig(File gameDirectory) {
        this.gameDirectory = gameDirectory;
    }
}
