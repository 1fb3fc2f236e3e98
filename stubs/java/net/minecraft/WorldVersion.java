package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** Stand-in for the game's WorldVersion: a game version's name and data version. */
public interface WorldVersion {
    String m_132493_();

    DataVersion m_183476_();
}
