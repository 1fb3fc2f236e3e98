package net.minecraft.nbt;

/** Stand-in for the game's NBT Tag. */
public interface Tag {
    String m_7916_();
}
