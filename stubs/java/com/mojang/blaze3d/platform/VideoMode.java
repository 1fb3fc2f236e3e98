package com.mojang.blaze3d.platform;

/** Stand-in for the game's VideoMode: a screen's size, refresh rate and colour bits. */
public class VideoMode {
    private final int width;
    private final int height;
    private final int refreshRate;
    private final int bits;

    public VideoMode(int width, int height, int refreshRate, int bits) {
        this.width = width;
        this.height = height;
        this.refreshRate = refreshRate;
        this.bits = bits;
    }

    public String m_85342_() {
        return width + "x" + height + "@" + refreshRate + ":" + bits;
    }
}
