package net.minecraft.client;

import com.mojang.serialization.Codec;

/** Stand-in for the game's OptionInstance: an option's value and the codec that saves it. */
public class OptionInstance<T> {
    private final Codec<T> codec;
    private T value;

    public OptionInstance(Codec<T> codec, T initialValue) {
        this.codec = codec;
        this.value = initialValue;
    }

    public Codec<T> m_231554_() {
        return codec;
    }

    public T m_231551_() {
        return value;
    }

    /**
     * This stores any value, unlike the game's set, which first checks it against the option's
     * allowed values.
     */
    public void set(T value) {
        this.value = value;
    }
}
