package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** Stand-in for the game's SharedConstants: the version of the game, Minecraft 1.19.2. */
public class SharedConstants {
    private static final WorldVersion CURRENT_VERSION = new WorldVersion() {
        @Override
        public String m_132493_() {
            return "1.19.2";
        }

        @Override
        public DataVersion m_183476_() {
            return new DataVersion(3120);
        }
    };

    public static WorldVersion m_183709_() {
        return CURRENT_VERSION;
    }
}
