package com.mojang.blaze3d.platform;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the game's VideoMode: a screen's size, refresh rate and colour bits. */
public class VideoMode {
    private static final Pattern TEXT = Pattern.compile("(\\d+)x(\\d+)@(\\d+):(\\d+)");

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

    /** Parses the text of m_85342_; empty when there is none or it does not match. */
    public static Optional<VideoMode> read(String text) {
        Matcher matcher = TEXT.matcher(text == null ? "" : text);
        if (!matcher.matches()) {
            return Optional.empty();
        }
        return Optional.of(new VideoMode(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4))));
    }
}
