package net.minecraft.client.main;

import java.io.File;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game's entry point: starts the game in the working directory, the instance
 * folder, then saves the options once, as the game does when the player leaves its options screen.
 */
public class Main {
    public static void main(String[] args) {
        GameConfig gameConfig = new GameConfig(new File(System.getProperty("user.dir")));
        Minecraft minecraft = new Minecraft(gameConfig);
        minecraft.options.m_92169_();
    }
}
