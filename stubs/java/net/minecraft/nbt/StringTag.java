package net.minecraft.nbt;

/** Stand-in for the game's StringTag: its raw string, quoted in its text form. */
public class StringTag implements Tag {
    private final String data;

    public StringTag(String data) {
        this.data = data;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public String toString() {
        return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
