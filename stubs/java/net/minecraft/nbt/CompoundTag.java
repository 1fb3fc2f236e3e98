package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's CompoundTag: tags by key. */
public class CompoundTag {
    public final Map<String, Tag> f_128329_ = new HashMap<>();

    public void put(String key, Tag tag) {
        f_128329_.put(key, tag);
    }

    public boolean contains(String key) {
        return f_128329_.containsKey(key);
    }

    /** The key's string, or "" when the key is missing or holds no string. */
    public String getString(String key) {
        return f_128329_.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    public void m_128473_(String key) {
        f_128329_.remove(key);
    }

    /**
     * This shares the tags, unlike the game's copy, which copies each one.
     */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.f_128329_.putAll(f_128329_);
        return copy;
    }
}
