package net.minecraft.world.level.storage;

/** Stand-in for the game's DataVersion: the number that saved data is tagged with. */
public class DataVersion {
    private final int version;

    public DataVersion(int version) {
        this.version = version;
    }

    public int m_193006_() {
        return version;
    }
}
